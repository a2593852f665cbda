// Stand-in for a releasable CameraX resource (renamed library internal, app.runner.Releasable).
package app.runner

interface Releasable {
    fun release()
}
