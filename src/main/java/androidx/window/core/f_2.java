/*
 * Reads the vendor API level from the window extensions library and returns 0 instead of throwing
 * when the library is missing or is only a stub.
 */
package androidx.window.core;

import android.util.Log;

import androidx.window.extensions.WindowExtensionsProvider;

import kotlin.jvm.internal.Reflection;

public abstract class f_2 {
   public static final String a = Reflection.getOrCreateKotlinClass(f_2.class).getSimpleName();

   public static int a() {
      String tag = a;
      try {
         return WindowExtensionsProvider.getWindowExtensions().getVendorApiLevel();
      } catch (NoClassDefFoundError e) {
         // Both failure paths return 0, and the debug log is written only when c_2.a is LOG, which
         // it is not as set.
         if (c_2.a == VerificationMode.LOG) {
            Log.d(tag, "Embedding extension version not found");
         }
         return 0;
      } catch (UnsupportedOperationException e) {
         if (c_2.a == VerificationMode.LOG) {
            Log.d(tag, "Stub Extension");
         }
         return 0;
      }
   }
}
