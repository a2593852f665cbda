// Stand-in for the renamed Guava FutureCallback (futures.ResultCallback).
package futures

interface ResultCallback {
    fun onSuccess(result: Any?)
    fun onFailure(t: Throwable)
}
