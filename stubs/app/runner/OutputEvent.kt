// Stand-in for CameraX's SurfaceOutput.Event (renamed library internal, app.runner.OutputEvent).
package app.runner

class OutputEvent(output: processing.OutputSurface)
