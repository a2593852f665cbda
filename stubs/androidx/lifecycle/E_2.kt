// Stand-in for androidx.lifecycle.E_2 (R8 name, AndroidX LiveData AAR): MediatorLiveData.Source.
package androidx.lifecycle

class E_2(source: F_2, @JvmField val b: G_2) : G_2
