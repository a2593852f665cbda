// Stand-in for androidx.datastore.core.f_2 (R8 name, AndroidX DataStore AAR): Data state (type only).
package androidx.datastore.core

abstract class f_2 : x0_2<Any?>()
