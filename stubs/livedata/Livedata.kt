// Stand-in for AndroidX MediatorLiveData and its source observer (renamed package livedata).
package livedata

abstract class MergedLiveData {
    abstract val sources: MutableMap<Any?, Any?>
    abstract fun hasActiveObservers(): Boolean
}

class ValueForwarder(mediator: MergedLiveData, kind: Int)

class ForwardingObserver(callback: ValueForwarder) : androidx.lifecycle.G_2
