// Stand-ins for the Play services Tasks API (play-services-tasks AAR); compile level only.
package com.google.android.gms.tasks

class CancellationToken

class CancellationTokenSource {
    val token = CancellationToken()
    fun cancel() {}
}

class Task<T> {
    fun addOnFailureListener(listener: OnFailureListener): Task<T> = this
}

class TaskCompletionSource<T> {
    val task = Task<T>()
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}
