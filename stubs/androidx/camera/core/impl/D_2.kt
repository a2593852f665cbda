// Stand-in for androidx.camera.core.impl.D_2 (R8 name, CameraX AAR): CameraInternal.
package androidx.camera.core.impl

interface D_2 {
    fun n(): B_2
}
