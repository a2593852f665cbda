// Stand-in for androidx.datastore.core.z_2 (R8 name, AndroidX DataStore AAR): collector wrapper (type only).
package androidx.datastore.core

import kotlinx.coroutines.flow.FlowCollector

class z_2(collector: FlowCollector<Any?>)
