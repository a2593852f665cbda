// Stand-in for the androidx.window.extensions OEM API (WindowExtensionsProvider, WindowExtensions); compile level only.
package androidx.window.extensions

interface WindowExtensions {
    fun getVendorApiLevel(): Int
}

object WindowExtensionsProvider {
    @JvmStatic
    fun getWindowExtensions(): WindowExtensions = throw UnsupportedOperationException("stand-in")
}
