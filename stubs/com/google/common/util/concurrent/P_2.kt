// Stand-in for com.google.common.util.concurrent.P_2 (R8 name): ML Kit's merged Runnable that releases a resource.
package com.google.common.util.concurrent

import com.google.android.gms.tasks.TaskCompletionSource
import resource.RefCountedResource

class P_2(kind: Int, resource: RefCountedResource, source: TaskCompletionSource<*>) : Runnable {
    override fun run() {}
}
