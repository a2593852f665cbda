/*
 * Holds the shared verification mode that f_2 reads before logging; it is fixed at QUIET.
 */
package androidx.window.core;

public abstract class c_2 {
   public static final VerificationMode a = VerificationMode.QUIET;
}
