// Stand-in for a renamed CameraX transformation-info listener (tasks.TransformationRelay).
package tasks

class TransformationRelay(kind: Int, owner: Any?, target: Any?)
