// Stand-in for androidx.datastore.core.z0_2 (R8 name, AndroidX DataStore AAR): UnInitialized state, instance b.
package androidx.datastore.core

abstract class z0_2 : x0_2<Any?>() {
    companion object {
        val b: z0_2
            get() = throw UnsupportedOperationException("stand-in")
    }
}
