// Stand-in for com.google.common.util.concurrent.S_2 (R8 name, Guava's Futures): getDone.
package com.google.common.util.concurrent

import java.util.concurrent.Future

object S_2 {
    @JvmStatic
    fun b(future: Future<*>): Any? = throw UnsupportedOperationException("stand-in")
}
