/*
 * Bridges Dart and the native VPN code over the "bossvpn" method channel. Dart calls are routed to
 * VPNManager, VPNParser and NetworkManager, and status changes and ping results are pushed back
 * over the same channel. The channel, activity binding and application context live in static
 * NetworkManager fields shared by every instance. onAttachedToEngine must have set the channel
 * before any call is handled, and requestVpnPermission uses whichever activity binding was stored
 * most recently.
 */
package vpn.flutter

import android.app.Activity
import android.net.VpnService
import android.util.Log

import androidx.annotation.NonNull

import com.wellanex.xvpn.vpn.Callback
import com.wellanex.xvpn.vpn.NetworkManager
import com.wellanex.xvpn.vpn.VPNManager
import com.wellanex.xvpn.vpn.VPNParser

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

import kotlin.jvm.internal.Ref

class VpnPlugin : FlutterPlugin, MethodCallHandler, ActivityAware, Callback {
    override fun connectionStatusDidChange(status: Int) {
        // The status argument is ignored. The map sends VPNManager's current status under "state",
        // and exceptions from invokeMethod are logged instead of being thrown back into
        // VPNManager.
        val v = mutableMapOf<String, Any>()
        v["state"] = VPNManager.sharedManager().currentStatus
        try {
            NetworkManager.channel.invokeMethod("stateDidChangeNotification", v)
            Log.i("vApp", "stateDidChangeNotification: $v")
        } catch (ex: Exception) {
            Log.i("vApp", "stateDidChangeNotification exception:${ex}")
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The binding is stored globally so requestVpnPermission can register result listeners on
        // this activity and start the consent screen from it.
        NetworkManager.activityBinding = binding
        Log.i("vApp", "onAttachedToActivity: ${binding.getActivity()}")

    }

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
        Log.i("vApp", "onAttachedToEngine")
        // Setup runs only while the static channel is unset (detaching the engine unsets it), so
        // another engine attached meanwhile keeps the existing channel, context and callbacks.
        if (NetworkManager.channel == null) {
            NetworkManager.channel =
                MethodChannel(flutterPluginBinding.binaryMessenger, "bossvpn");
            NetworkManager.channel.setMethodCallHandler(this);
            NetworkManager.applicationContext = flutterPluginBinding.applicationContext;
            VPNManager.sharedManager().setApplicationContext(NetworkManager.applicationContext)
            VPNManager.sharedManager().setVPNConectionStatusCallback(this)
        }
    }

    override fun onDetachedFromActivity() {
        // This only logs, so NetworkManager.activityBinding keeps the previous binding until a
        // later attach replaces it.
        Log.i("vApp", "onDetachedFromActivity")
    }

    override fun onDetachedFromActivityForConfigChanges() {
        Log.i("vApp", "onDetachedFromActivityForConfigChanges")
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
        NetworkManager.channel.setMethodCallHandler(null);
        // Clearing the channel makes the next onAttachedToEngine build a new one with that
        // engine's messenger.
        NetworkManager.channel = null
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android " + android.os.Build.VERSION.RELEASE)
        } else if (call.method == "getPermission") {
            // Dart receives true at once if permission is already granted; otherwise it receives
            // the consent screen's outcome.
            requestVpnPermission(ResultAdapter(0, result))
        } else if (call.method == "connect") {
            // The casts throw if "uri" is missing or is not a String.
            val args = call.arguments as Map<*, *>
            val uri = args["uri"] as String
            requestVpnPermission(ConnectResult(uri, 0))
            // Dart gets null straight away, without waiting for the permission request or for
            // ConnectResult.
            result.success(null)
        } else if (call.method == "disconnect") {
            VPNManager.sharedManager().stopTunnel(false)
            result.success(null)
        } else if (call.method == "changeURL") {
            val args = call.arguments as Map<*, *>
            VPNManager.sharedManager().changeURL(args["uri"] as String)
            result.success(null)
        } else if (call.method == "setGlobalMode") {
            val args = call.arguments as Map<*, *>
            VPNManager.sharedManager().setGlobalMode(args["globalMode"] as Boolean)
            result.success(null)
        } else if (call.method == "pings") {
            val args = call.arguments as Map<*, *>
            // The list is cast without checking its element types. Dart's reply comes at once,
            // before any ping finishes.
            val pings = args["pings"] as List<String>
            val type = args["type"] as Int
            VPNManager.ping(pings, type)
            result.success(null)
        } else if (call.method == "parseURI") {
            val args = call.arguments as Map<*, *>
            val uri = args["uri"] as String
            // Any URI that starts with "http", which includes https, is fetched as a subscription
            // and answered asynchronously by ResultAdapter.response. Any other string is parsed
            // here as a single proxy.
            if (uri.startsWith("http")) {
                NetworkManager.GET(uri, ResultAdapter(1, result))
            } else {
                val s = VPNParser.parse(uri)
                if (s != null) {
                    s["rtt"] = 0
                    s["uri"] = uri
                    result.success(s)
                } else {
                    result.success(null)
                }
            }
        } else if (call.method == "currentURL") {
            result.success(VPNManager.sharedManager().getCurrentURI())
        } else if (call.method == "currentState") {
            result.success(VPNManager.sharedManager().getCurrentStatus())
        } else if (call.method == "setupVPNManager") {
            // setupVPNManager follows the same permission path as getPermission and replies with a
            // Boolean.
            requestVpnPermission(ResultAdapter(2, result))
        } else if (call.method == "getStatistics") {
            // The reply is sent by StatisticsCallback, not by this method.
            VPNManager.sharedManager().getStatistics(StatisticsCallback(result))
        } else {
            result.notImplemented()
        }
    }

    companion object {
        // Asks the user for VPN permission when needed and reports the outcome to the result.
        @JvmStatic
        fun requestVpnPermission(result: NetworkManager.Result) {
            // The attached activity is used when there is a binding. Without one, the code falls
            // back to NetworkManager.mainActivity.
            var ctx: android.content.Context? = null
            var a: Activity? = null
            if (NetworkManager.activityBinding == null) {
                a = NetworkManager.mainActivity
                ctx = NetworkManager.mainActivity.applicationContext
                Log.i("vApp", "GuardPrivilege failure1")
            } else {
                a = NetworkManager.activityBinding.activity
                ctx = NetworkManager.activityBinding.activity.applicationContext
                Log.i("vApp", "GuardPrivilege failure2")
            }

            // VpnService.prepare returns null when this app already holds VPN permission, and then
            // the result succeeds with true without showing any screen.
            val intent = VpnService.prepare(ctx)
            if (intent != null) {
                val holder =
                    Ref.ObjectRef<PluginRegistry.ActivityResultListener?>()
                val remover = ActivityResultRemover(result, holder)
                holder.element = remover

                // With a binding, the request uses code 0, which is the code ActivityResultRemover
                // checks. The return skips the fallback below.
                if (NetworkManager.activityBinding != null) {
                    NetworkManager.activityBinding.addActivityResultListener(remover)
                    NetworkManager.activityBinding.activity.startActivityForResult(
                        intent, 0
                    )
                    return
                }
                // Without a binding, the result is kept in NetworkManager.__callback__ and the
                // request is sent with NetworkManager.VPN_REQUEST_CODE instead of 0.
                NetworkManager.__callback__ = result
                a!!.startActivityForResult(intent, NetworkManager.VPN_REQUEST_CODE)

            } else {
                result.success(true)
            }
        }
    }

    override fun onPingResponse(rtt: Int, url: String) {
        val vv = mutableMapOf<String, Any>()
        vv["uri"] = url
        vv["rtt"] = rtt
        // The ?. call skips sending when onDetachedFromEngine has cleared the channel.
        NetworkManager.channel?.invokeMethod("onPingResponse", vv)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // The binding from the recreated activity replaces the one stored before the configuration
        // change.
        NetworkManager.activityBinding = binding
        Log.i("vApp", "onReattachedToActivityForConfigChanges: ${binding.getActivity()}")
    }
}
