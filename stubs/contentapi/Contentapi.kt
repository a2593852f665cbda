// Stand-in for androidx.core's ContentInfoCompat API-31 helpers (renamed package contentapi).
package contentapi

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

/**
 * These setters ignore the builder; androidx.core's call ContentInfo.Builder setters.
 */
object ContentInfoApi {
    @JvmStatic
    fun setLinkUri(builder: ContentInfo.Builder, uri: Uri) {}

    @JvmStatic
    fun setFlags(builder: ContentInfo.Builder, flags: Int) {}

    @JvmStatic
    fun setExtras(builder: ContentInfo.Builder, extras: Bundle?) {}

    @JvmStatic
    fun newBuilder(clip: ClipData, source: Int): ContentInfo.Builder = throw UnsupportedOperationException("stand-in")
}
