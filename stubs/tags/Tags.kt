// Stand-in for the renamed CameraX TagBundle pair (tags.TagInfo); compile level only.
package tags

import androidx.camera.core.impl.K0_2

class TagInfo(first: Any?, tagBundle: K0_2, second: Any?)
