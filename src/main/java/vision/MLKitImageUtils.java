/*
 * Holds only a shared instance and a logger tagged MLKitImageUtils; it has no methods.
 */
package vision;

import com.google.android.gms.common.internal.GmsLogger;

public final class MLKitImageUtils {
    public static final MLKitImageUtils instance = new MLKitImageUtils();
    public static final GmsLogger logger = new GmsLogger("MLKitImageUtils", "");
}
