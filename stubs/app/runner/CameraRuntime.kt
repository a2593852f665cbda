// Stand-in for CameraX's runtime (context, scheduler thread, executor) (renamed library internal, app.runner.CameraRuntime).
package app.runner

import android.os.HandlerThread
import factory.CameraContext
import java.util.concurrent.Executor

class CameraRuntime(
    @JvmField val context: CameraContext,
    @JvmField val schedulerThread: HandlerThread?,
    @JvmField val executor: Executor?
)
