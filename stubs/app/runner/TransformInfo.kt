// Stand-in for CameraX's SurfaceRequest.TransformationInfo (renamed library internal, app.runner.TransformInfo).
package app.runner

class TransformInfo
