// Stand-in for dev.steenbakker.mobile_scanner.d_2 (R8 name, mobile_scanner plugin): its event sink.
package dev.steenbakker.mobile_scanner

import io.flutter.plugin.common.EventChannel

class d_2 {
    @JvmField var a: EventChannel.EventSink? = null
}
