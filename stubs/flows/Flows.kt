// Stand-in for the renamed DataStore source flow (flows.SourceFlow); compile level only.
package flows

import androidx.datastore.core.z_2

interface SourceFlow {
    suspend fun collect(collector: z_2)
}
