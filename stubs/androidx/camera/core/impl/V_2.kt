// Stand-in for androidx.camera.core.impl.V_2 (R8 name, CameraX AAR): a DeferrableSurface's use-count release.
package androidx.camera.core.impl

interface V_2 {
    fun b()
}
