// Stand-in for androidx.lifecycle.G_2 (R8 name, AndroidX LiveData AAR): Observer.
package androidx.lifecycle

interface G_2
