/*
 * Wraps one detection run as a Callable: call opens a zzlx section labelled for this task, runs
 * the detector's worker on the stored image, and closes the section on both success and failure
 * before returning the result list.
 */
package vision;

import com.google.android.gms.internal.mlkit_vision_common.zzlx;

import detector.ImageDetector;
import errors.VisionException;
import image.VisionImage;

import java.util.List;
import java.util.concurrent.Callable;

public final class DetectorTask implements Callable {

    public final ImageDetector detector;
    public final VisionImage image;

    public DetectorTask(ImageDetector detector, VisionImage image) {
        this.detector = detector;
        this.image = image;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws VisionException {
        zzlx zze = zzlx.zze("detectorTaskWithResource#run");
        zze.zzb();
        List result;
        try {
            result = this.detector.worker.detect(this.image);
        } catch (Throwable th) {
            // If closing the section fails during an error, that failure is attached as
            // suppressed, so the detection error is the one rethrown.
            try {
                zze.close();
            } catch (Throwable suppressed) {
                th.addSuppressed(suppressed);
            }
            throw th;
        }
        zze.close();
        return result;
    }
}
