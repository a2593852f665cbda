// Stand-in for androidx.activity's ActivityResultRegistry (renamed package app.result).
package app.result

import android.content.Intent

abstract class ResultRegistry {
    @JvmField val requestCodeToKey: MutableMap<Int, String> = HashMap()
    @JvmField val keyToCallback: MutableMap<String, Entry?> = HashMap()
    @JvmField val pendingResults: MutableMap<String, Any?> = HashMap()
    @JvmField val parsedPendingResults: MutableMap<String, Any?> = HashMap()
    @JvmField val launchedKeys: MutableSet<String> = HashSet()

    /**
     * Throws here; ActivityResultRegistry instead returns false for an unmapped request code.
     */
    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        throw UnsupportedOperationException("stand-in")

    class Entry(@JvmField val callback: Callback?)

    fun interface Callback {
        fun onResult(result: Any?)
    }
}
