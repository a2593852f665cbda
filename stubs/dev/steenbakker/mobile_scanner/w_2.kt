// Stand-in for dev.steenbakker.mobile_scanner.w_2 (R8 name, mobile_scanner plugin's scanner).
package dev.steenbakker.mobile_scanner

import android.content.Context
import io.flutter.plugin.common.MethodChannel

class w_2 {
    @JvmField var x: MethodChannel.Result? = null
    lateinit var a: Context
}
