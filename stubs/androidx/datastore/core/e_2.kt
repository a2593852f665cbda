// Stand-in for androidx.datastore.core.e_2 (R8 name, AndroidX DataStore AAR): a transform over d_2.
package androidx.datastore.core

interface e_2 {
    fun b(tx: d_2): Any?
}
