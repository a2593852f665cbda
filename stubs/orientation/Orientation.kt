// Stand-in for mobile_scanner's device-orientation serializer (renamed package orientation).
package orientation

import io.flutter.embedding.engine.systemchannels.PlatformChannel

object OrientationSerializer {
    @JvmStatic
    fun serialize(orientation: PlatformChannel.DeviceOrientation?): Any? = throw UnsupportedOperationException("stand-in")
}
