// Stand-in for a renamed CameraX task run before a latch count-down (tasks.BlockingTask).
package tasks

fun interface BlockingTask {
    fun run()
}
