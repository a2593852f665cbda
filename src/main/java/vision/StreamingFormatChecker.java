/*
 * Rate-limits a warning for a stream of frames whose format is -1. checkFrame keeps the times of
 * the last five such frames and logs when five arrive within 5 seconds, at most once every 5
 * seconds. Frames with any other format are ignored.
 */
package vision;

import android.os.SystemClock;

import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.common.internal.Preconditions;

import image.VisionImage;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public final class StreamingFormatChecker {
    public static final GmsLogger logger = new GmsLogger("StreamingFormatChecker", "");
    public final LinkedList<Long> frameTimes = new LinkedList<>();
    /**
     * -1 means no warning has been logged yet, so the first qualifying burst always warns.
     */
    public long lastWarningMillis = -1;

    public final void checkFrame(VisionImage frame) {
        if (frame.format != -1) {
            return;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        this.frameTimes.add(Long.valueOf(elapsedRealtime));
        if (this.frameTimes.size() > 5) {
            this.frameTimes.removeFirst();
        }
        // Example: frames at 0, 1000, 2000, 3000 and 4000 ms span 4000 ms, under 5000, so a
        // warning is logged at 4000. A sixth frame at 4500 drops the 0 entry and spans 3500 ms,
        // but only 500 ms have passed since the last warning, so nothing is logged.
        if (this.frameTimes.size() == 5) {
            if (elapsedRealtime - Preconditions.checkNotNull(this.frameTimes.peekFirst()).longValue() < 5000) {
                long j = this.lastWarningMillis;
                if (j == -1 || elapsedRealtime - j >= TimeUnit.SECONDS.toMillis(5L)) {
                    this.lastWarningMillis = elapsedRealtime;
                    logger.w("StreamingFormatChecker", "ML Kit has detected that you seem to pass camera frames to the detector as a Bitmap object. This is inefficient. Please use YUV_420_888 format for camera2 API or NV21 format for (legacy) camera API and directly pass down the byte array to ML Kit.");
                }
            }
        }
    }
}
