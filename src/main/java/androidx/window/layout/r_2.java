/*
 * Creates its single instance a and copies q_2.a into b when the class loads.
 */
package androidx.window.layout;

public final class r_2 {
   public static final q_2 b;
   public static final r_2 a;

   static {
      r_2 instance = new r_2();
      a = instance;
      b = q_2.a;
   }
}
