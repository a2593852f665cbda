// Stand-in for the renamed CameraX Logger (logging.CameraLog).
package logging

object CameraLog {
    @JvmStatic
    fun error(tag: String, message: String) {}

    @JvmStatic
    fun error(tag: String, message: String, t: Throwable) {}

    @JvmStatic
    fun warn(tag: String, message: String, t: Throwable) {}

    @JvmStatic
    fun debug(tag: String, message: String) {}
}
