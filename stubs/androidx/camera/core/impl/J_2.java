// Stand-in for androidx.camera.core.impl.J_2 (R8 name, CameraX AAR): CameraRepository's release state.
package androidx.camera.core.impl;

public class J_2 {
    public final Object a_3 = new Object();
    public java.util.Collection<Object> c;
    public androidx.concurrent.futures.k_2 e;
    public Object d;
}
