// Stand-in for a CameraX surface-request handler (renamed library internal, app.runner.SurfaceRequestHandler).
package app.runner

interface SurfaceRequestHandler {
    fun handle(request: OutputSurfaceRequest?)
}
