// Stand-in for CameraX's SessionConfig (renamed library internal, app.runner.SessionConfig).
package app.runner

abstract class SessionConfig {
    abstract val resultHandler: Any?
}
