// Stand-in for com.google.common.util.concurrent.G_2 (R8 name, Guava's AggregateFuture).
package com.google.common.util.concurrent

abstract class G_2 {
    @JvmField var i: com.google.common.collect.b_2? = null

    fun cancel(mayInterruptIfRunning: Boolean) {}
    fun j(t: Throwable?) {}
    fun i(futures: com.google.common.collect.b_2?) {}
}
