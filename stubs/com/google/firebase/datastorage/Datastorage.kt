// Stand-in for firebase-common's datastorage (R8-renamed members): only what the glue calls.
package com.google.firebase.datastorage

import androidx.datastore.core.d_2

object JavaDataStorage {
    @JvmStatic
    fun b(transform: Any?, tx: d_2): Any? = throw UnsupportedOperationException("stand-in")
}

class a_2(@JvmField val c: Any?)
