// Stand-in for androidx.camera.core.impl.K0_2 (R8 name, CameraX AAR): TagBundle with its empty instance b.
package androidx.camera.core.impl

class K0_2 private constructor() {
    companion object {
        @JvmField val b = K0_2()
    }
}
