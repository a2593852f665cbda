// Stand-ins for Play services' GmsLogger and Preconditions (play-services-basement AAR); compile level only.
package com.google.android.gms.common.internal

class GmsLogger(tag: String, prefix: String) {
    fun w(tag: String, message: String) {}
    fun e(tag: String, message: String, t: Throwable) {}
}

object Preconditions {
    @JvmStatic
    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException()

    @JvmStatic
    fun checkState(expression: Boolean) {}
}
