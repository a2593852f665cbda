// Stand-in for the renamed ML Kit barcode runtime switch (barcode.BarcodeRuntime); compile level only.
package barcode

object BarcodeRuntime {
    @JvmStatic
    fun useThickModel(): Boolean = throw UnsupportedOperationException("stand-in")
}
