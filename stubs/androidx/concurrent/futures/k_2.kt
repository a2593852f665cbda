// Stand-in for androidx.concurrent.futures.k_2 (R8 name, AndroidX concurrent-futures): CallbackToFutureAdapter.Completer.
package androidx.concurrent.futures

class k_2 {
    fun a(value: Any?) {}
    fun b(t: Throwable) {}
}
