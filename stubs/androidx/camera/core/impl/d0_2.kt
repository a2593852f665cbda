// Stand-in for androidx.camera.core.impl.d0_2 (R8 name, CameraX AAR): ImageReaderProxy.OnImageAvailableListener.
package androidx.camera.core.impl

fun interface d0_2 {
    fun a(reader: Any?)
}
