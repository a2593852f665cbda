// Stand-in for the renamed CameraX use-case helpers (support.UseCaseChecks).
package support

import runner.UseCaseBase

object UseCaseChecks {
    @JvmStatic
    fun isVideoCapture(useCase: UseCaseBase): Boolean = throw UnsupportedOperationException("stand-in")
}
