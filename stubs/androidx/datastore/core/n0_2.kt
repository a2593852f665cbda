// Stand-in for androidx.datastore.core.n0_2 (R8 name, AndroidX DataStore AAR): ReadException state (type only).
package androidx.datastore.core

abstract class n0_2 : x0_2<Any?>()
