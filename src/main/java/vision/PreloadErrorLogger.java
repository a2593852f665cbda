/*
 * The failure listener attached to the preload task in MobileVisionBase's constructor; it logs the
 * exception through that class's shared logger and does nothing else.
 */
package vision;

import com.google.android.gms.tasks.OnFailureListener;

public final class PreloadErrorLogger implements OnFailureListener {
    public static final PreloadErrorLogger instance = new PreloadErrorLogger();

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exc) {
        MobileVisionBase.logger.e("MobileVisionBase", "Error preloading model resource", exc);
    }
}
