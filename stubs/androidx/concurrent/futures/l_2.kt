// Stand-in for androidx.concurrent.futures.l_2 (R8 name, AndroidX concurrent-futures): CallbackToFutureAdapter.Resolver.
package androidx.concurrent.futures

interface l_2 {
    fun o(completer: k_2): Any?
}
