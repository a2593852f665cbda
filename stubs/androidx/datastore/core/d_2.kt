// Stand-in for androidx.datastore.core.d_2 (R8 name, AndroidX DataStore AAR): type only.
package androidx.datastore.core

class d_2
