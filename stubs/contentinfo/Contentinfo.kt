// Stand-in for androidx.core's ContentInfoCompat builder/compat interfaces (renamed package contentinfo).
package contentinfo

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

interface ContentBuilder {
    fun build(): ContentInfoHolder
    fun setLinkUri(uri: Uri)
    fun setFlags(flags: Int)
    fun setExtras(bundle: Bundle?)
}

interface ContentCompat {
    fun getClip(): ClipData
    fun getSource(): Int
    fun getFlags(): Int
    fun getContentInfo(): ContentInfo
}

/**
 * Keeps no reference to compat, unlike androidx.core's ContentInfoCompat.
 */
class ContentInfoHolder(compat: ContentCompat)
