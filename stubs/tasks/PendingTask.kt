// Stand-in for a renamed library task (tasks.PendingTask) run on a future's success.
package tasks

interface PendingTask {
    fun run()
}
