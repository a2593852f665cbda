// Stand-in for dev.steenbakker.mobile_scanner.g_2 (R8 name, mobile_scanner plugin): its event sink.
package dev.steenbakker.mobile_scanner

import io.flutter.plugin.common.EventChannel

class g_2 {
    @JvmField var c: EventChannel.EventSink? = null
}
