// Stand-in for androidx.camera.core.impl.f0_2 (R8 name, CameraX AAR): camera presence listener.
package androidx.camera.core.impl

interface f0_2 {
    fun a(cameraIds: List<String>)
}
