// Stand-in for androidx.core's InputContentInfoCompat API-25 implementation (renamed package inputcontent).
package inputcontent

import android.content.ClipDescription
import android.net.Uri

class InputContentApi25(contentUri: Uri, description: ClipDescription, linkUri: Uri?)
