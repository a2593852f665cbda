// Stand-in for a CameraX task that hands transformation info to its listener (renamed library internal, app.runner.TransformNotifier).
package app.runner

class TransformNotifier(listener: Any?, info: TransformInfo, kind: Int) : Runnable {
    override fun run() {}
}
