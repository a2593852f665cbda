// Stand-ins for the renamed ML Kit ModelResource and its task queue (resource.*); compile level only.
package resource

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

open class RefCountedResource {
    @JvmField val refCount = AtomicInteger()
    @JvmField val taskQueue = TaskQueue()
}

class TaskQueue {
    fun submit(task: Runnable, executor: Executor) {}
}
