// Stand-in for androidx.lifecycle.F_2 (R8 name, AndroidX LiveData AAR): MutableLiveData.
package androidx.lifecycle

open class F_2 {
    fun observeForever(observer: G_2?) {}
    fun removeObserver(observer: G_2?) {}
}
