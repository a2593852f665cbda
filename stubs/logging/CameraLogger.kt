// Stand-in for the renamed CameraX Logger (logging.CameraLogger).
package logging

object CameraLogger {
    @JvmStatic
    fun warn(tag: String, message: String, t: Throwable) {}
}
