// Stand-in for the renamed androidx.core InputContentInfoCompat base implementation (support.InputContentFallback).
package support

import android.content.ClipDescription
import android.net.Uri

class InputContentFallback(contentUri: Uri, description: ClipDescription, linkUri: Uri?, kind: Int)
