// Stand-ins for the renamed ML Kit detector types (detector.ImageDetector, detector.DetectorWorker); compile level only.
package detector

import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import image.VisionImage
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import resource.RefCountedResource

class ImageDetector(@JvmField val worker: DetectorWorker)

open class DetectorWorker : RefCountedResource() {
    /**
     * Throws here; ML Kit's detector runs its model on the image.
     */
    fun detect(image: VisionImage): List<Any?> = throw UnsupportedOperationException("stand-in")

    fun callAfterLoad(executor: Executor, callable: Callable<*>, token: CancellationToken): Task<Any?> =
        throw UnsupportedOperationException("stand-in")
}
