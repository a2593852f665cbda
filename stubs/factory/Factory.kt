// Stand-in for CameraX's camera factory context (renamed package factory).
package factory

import registry.CameraStateRegistry

interface CameraContext {
    val registry: CameraStateRegistry
    val tracker: Tracker

    interface Tracker {
        fun reset()
    }
}
