// Stand-in for androidx.datastore.core.x0_2 (R8 name, AndroidX DataStore AAR): State with its version a.
package androidx.datastore.core

abstract class x0_2<T> {
    abstract val a: Int
}
