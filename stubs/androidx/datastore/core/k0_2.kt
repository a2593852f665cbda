// Stand-in for androidx.datastore.core.k0_2 (R8 name, AndroidX DataStore AAR): Final state (type only).
package androidx.datastore.core

abstract class k0_2 : x0_2<Any?>()
