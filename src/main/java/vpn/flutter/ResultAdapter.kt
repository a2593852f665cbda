/*
 * Adapts a Flutter MethodChannel.Result to NetworkManager's callbacks. success forwards a Boolean
 * unchanged, and response turns a fetched subscription body into a list of proxy maps for Dart.
 * The kind field is stored but none of these methods read it.
 */
package vpn.flutter

import android.util.Base64
import android.util.Log

import com.wellanex.xvpn.vpn.NetworkManager
import com.wellanex.xvpn.vpn.VPNParser

import io.flutter.plugin.common.MethodChannel

import java.nio.charset.Charset

class ResultAdapter(
    val kind: Int, val result: MethodChannel.Result
) :
    NetworkManager.Result, NetworkManager.GetCallback {

    override fun success(b: Boolean?) {
        result.success(b)
    }


    // Decodes a base64 subscription body (standard, then URL-safe) into a list of parsed proxies.
    override fun response(s: String) {
        // The standard alphabet is tried first. The URL-safe retry runs only when that decode
        // throws, so t stays null only if both decodes fail.
        var t: String? = null
        try {
            t = String(Base64.decode(s, Base64.NO_WRAP), Charset.forName("UTF-8"))
        } catch (e: Exception) {
            Log.i("vApp", "Parse base64 standard failed " + e)
            try {
                t = String(Base64.decode(s, Base64.NO_WRAP or Base64.URL_SAFE), Charset.forName("UTF-8"))
            } catch (e: Exception) {
                Log.i("vApp", "Parse base64 url safe failed " + e)
            }
        }
        if (t == null) {
            // When both decodes fail, Dart gets null rather than an empty list.
            this.result.success(null)
            return
        }
        // Each newline-separated line is parsed on its own. Lines that VPNParser rejects are
        // dropped, so a body with three lines, one of them unparsable, yields a list of two maps.
        val uris = t.split("\n")
        val proxies = ArrayList<MutableMap<String, Any?>>()
        for (uri in uris) {
            val px = VPNParser.parse(uri)
            if (px != null) {
                px["uri"] = uri
                // rtt starts at 0 and uri keeps the source line, matching the fields parseURI adds
                // to a single proxy.
                px["rtt"] = 0
                proxies.add(px)
            }
        }

        this.result.success(proxies);
    }
}
