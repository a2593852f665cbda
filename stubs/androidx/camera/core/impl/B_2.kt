// Stand-in for androidx.camera.core.impl.B_2 (R8 name, CameraX AAR): CameraInfoInternal.
package androidx.camera.core.impl

interface B_2 : CameraInfoInternal {
    fun h(): androidx.lifecycle.F_2
}
