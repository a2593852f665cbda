/*
 * A Callable that always returns null; MobileVisionBase passes its shared instance to
 * callAfterLoad as the preload task.
 */
package vision;

import com.google.android.gms.common.internal.GmsLogger;

import java.util.concurrent.Callable;

public final class NullResultCallable implements Callable {
    public static final NullResultCallable instance = new NullResultCallable();

    @Override // java.util.concurrent.Callable
    public final Object call() {
        GmsLogger logger = MobileVisionBase.logger;
        return null;
    }
}
