// Stand-in for androidx.core's ResourcesCompat.FontCallback (renamed package text).
package text

import android.graphics.Typeface

interface TypefaceReceiver {
    fun onTypefaceLoaded(typeface: Typeface?)
}
