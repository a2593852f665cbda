// Stand-ins for the Firebase component entry/key types that DelegatingWrapper's constructor reads (same package); compile level only.
package app.camera.wrapper

abstract class ComponentEntry {
    abstract val value: Any?
}

class ComponentKey
