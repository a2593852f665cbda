// Stand-in for CameraX's CameraControl.OperationCanceledException (renamed library internal, app.runner.CameraOperationCanceledException).
package app.runner

class CameraOperationCanceledException(message: String) : Exception(message)
