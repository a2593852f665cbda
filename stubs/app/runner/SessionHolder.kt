// Stand-in for a CameraX session holder (renamed library internal, app.runner.SessionHolder).
package app.runner

abstract class SessionHolder {
    abstract val config: Any?
}
