// Stand-in for CameraX's OpenGL checks (renamed package gl).
package gl

object GlChecks {
    @JvmStatic
    fun checkInitialized(initialized: Boolean, expected: Boolean) {}

    @JvmStatic
    fun checkGlThread(glThread: Thread?) {}
}
