// Stand-in for the renamed CameraX ImmutableImageInfo (support.FrameMetadata).
package support

import tags.TagInfo

class FrameMetadata(tag: TagInfo) {
    fun tagBundle(): Any? = throw UnsupportedOperationException("stand-in")
}
