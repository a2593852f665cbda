// Stand-in for the renamed CameraX/AndroidX Preconditions (checks.Checks).
package checks

object Checks {
    @JvmStatic
    fun checkArgument(condition: Boolean, message: String) {}

    @JvmStatic
    fun checkState(condition: Boolean, message: String) {}
}
