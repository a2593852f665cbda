// Stand-in for CameraX's CameraCaptureResult (renamed package app.capture).
package app.capture

class CaptureData
