// Stand-in for a CameraX executor wrapper with its own lock (renamed library internal, app.runner.GuardedExecutor).
package app.runner

import java.util.concurrent.ExecutorService

abstract class GuardedExecutor : java.util.concurrent.Executor {
    @JvmField val lock: Any = Any()
    abstract val delegate: ExecutorService
}
