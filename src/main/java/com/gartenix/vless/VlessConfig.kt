/*
 * Holds the settings for one VLESS connection and builds them from either a share URI or a loosely
 * typed map. Both builders start from the three required values (server, port, uuid) and let the
 * constructor defaults fill everything else. They then overwrite individual fields for each
 * optional key that is present. Either builder returns null instead of throwing when required data
 * is missing or parsing fails.
 */
package com.gartenix.vless

import android.util.Log
import com.google.gson.annotations.SerializedName
import java.net.URI
import java.net.URLDecoder

/**
 * Every property is a var so the builders can patch it after construction; each SerializedName
 * matches its property name, so Gson uses the same keys as the code.
 */
data class VlessConfig(
    // Server connection
    @SerializedName("serverAddress") var serverAddress: String,
    @SerializedName("serverPort") var serverPort: Int,
    
    // Authentication
    @SerializedName("uuid") var uuid: String,
    @SerializedName("flow") var flow: String = "xtls-rprx-vision",
    
    // REALITY protocol
    @SerializedName("realityEnabled") var realityEnabled: Boolean = true,
    @SerializedName("realityPubKey") var realityPubKey: String = "",
    @SerializedName("realitySNI") var realitySNI: String = "",
    @SerializedName("realityShortId") var realityShortId: String = "",
    @SerializedName("realityFingerprint") var realityFingerprint: String = "chrome",
    
    // Traffic mimicry
    @SerializedName("mimicryEnabled") var mimicryEnabled: Boolean = false,
    @SerializedName("mimicryType") var mimicryType: String = "https",
    @SerializedName("mimicryHost") var mimicryHost: String = "",
    
    // Obfuscation
    @SerializedName("obfuscationLevel") var obfuscationLevel: String = "none",
    @SerializedName("timingPattern") var timingPattern: String = "none",
    @SerializedName("probeResistance") var probeResistance: Boolean = false,
    @SerializedName("regionProfile") var regionProfile: String = "",
    
    // Domain fronting
    @SerializedName("domainFrontingEnabled") var domainFrontingEnabled: Boolean = false,
    @SerializedName("domainFrontDomain") var domainFrontDomain: String = "",
    @SerializedName("domainFrontHost") var domainFrontHost: String = "",
    @SerializedName("domainFrontCdn") var domainFrontCdn: String = "",
    
    // TUN interface
    @SerializedName("tunFd") var tunFd: Int = 0,
    @SerializedName("tunMtu") var tunMtu: Int = 1500,
    @SerializedName("dns") var dns: String = "1.1.1.1",
    @SerializedName("dnsOverHttps") var dnsOverHttps: Boolean = false,
    
    // Connection settings
    @SerializedName("connectTimeout") var connectTimeout: Int = 30,
    @SerializedName("readTimeout") var readTimeout: Int = 60,
    @SerializedName("logLevel") var logLevel: String = "info"
) {
    companion object {
        private const val TAG = "VlessConfig"
        
        /**
         * Parse VLESS URI.
         * Format: vless://uuid@server:port?params#name
         */
        fun fromUri(uri: String): VlessConfig? {
            // The catch covers a malformed URI string from the URI constructor and bad percent
            // escapes in URLDecoder.decode.
            return try {
                val parsed = URI(uri)
                
                if (parsed.scheme != "vless") return null
                
                // Everything before the @ becomes the uuid without any format check; a URI with no
                // @ has no user info and yields null.
                val uuid = parsed.userInfo ?: return null
                // The host is null when the authority cannot be read as host and port, so such a
                // URI yields null here rather than reaching the catch.
                val server = parsed.host ?: return null
                val port = if (parsed.port > 0) parsed.port else 443
                
                val config = VlessConfig(
                    serverAddress = server,
                    serverPort = port,
                    uuid = uuid
                )
                
                // Parse query parameters
                parsed.rawQuery?.split("&")?.forEach { param ->
                    val parts = param.split("=", limit = 2)
                    // A parameter without "=" is skipped; because of limit 2, "a=b=c" gives key
                    // "a" and value "b=c".
                    if (parts.size == 2) {
                        val key = parts[0]
                        // Only the value is decoded, and URLDecoder turns "+" into a space.
                        val value = URLDecoder.decode(parts[1], "UTF-8")
                        
                        // Unknown keys are ignored and a repeated key lets the last one win;
                        // security=tls turns realityEnabled off, since only the exact value
                        // "reality" keeps it on.
                        when (key) {
                            "security" -> config.realityEnabled = value == "reality"
                            "sni" -> config.realitySNI = value
                            "pbk" -> config.realityPubKey = value
                            "sid" -> config.realityShortId = value
                            "fp" -> config.realityFingerprint = value
                            "flow" -> config.flow = value
                            "mimicry" -> {
                                // Any mimicry parameter turns mimicry on, even "mimicry=" with an
                                // empty type.
                                config.mimicryEnabled = true
                                config.mimicryType = value
                            }
                            "obfuscation" -> config.obfuscationLevel = value
                            "timing" -> config.timingPattern = value
                            "probeResistance" -> config.probeResistance = value == "true" || value == "1"
                            "region" -> config.regionProfile = value
                            "dfEnabled" -> config.domainFrontingEnabled = value == "true" || value == "1"
                            "dfDomain" -> config.domainFrontDomain = value
                            "dfHost" -> config.domainFrontHost = value
                            "dfCdn" -> config.domainFrontCdn = value
                        }
                    }
                }
                
                // Fields absent from the query keep their defaults, and the #name fragment is not
                // read.
                config
            } catch (e: Exception) {
                // The caller only sees null, so the cause of a failure is left only in the log.
                Log.e(TAG, "Failed to parse VLESS URI: ${e.message}")
                null
            }
        }
        
        /**
         * Create from Map.
         */
        fun fromMap(map: Map<String, Any?>): VlessConfig? {
            return try {
                // "serverAddress" takes precedence over "server"; if it is present but not a
                // String, the cast yields null and the method returns null without trying
                // "server".
                val server = (map["serverAddress"] ?: map["server"]) as? String ?: return null
                // The port must be a boxed Int, so a Long or a Double such as 443.0 makes the
                // method return null.
                val port = (map["serverPort"] ?: map["port"]) as? Int ?: return null
                val uuid = map["uuid"] as? String ?: return null
                
                // The flow, boolean and mimicry keys are skipped when the type is wrong, but the
                // reality string keys use a hard cast, so a non-String value there throws and the
                // catch returns null.
                val config = VlessConfig(
                    serverAddress = server,
                    serverPort = port,
                    uuid = uuid
                )
                
                // Populate optional fields
                (map["flow"] as? String)?.let { config.flow = it }
                (map["realityEnabled"] as? Boolean)?.let { config.realityEnabled = it }
                (map["realityPubKey"] ?: map["pbk"])?.let { config.realityPubKey = it as String }
                (map["realitySNI"] ?: map["sni"])?.let { config.realitySNI = it as String }
                (map["realityShortId"] ?: map["sid"])?.let { config.realityShortId = it as String }
                (map["realityFingerprint"] ?: map["fp"])?.let { config.realityFingerprint = it as String }
                (map["mimicryEnabled"] as? Boolean)?.let { config.mimicryEnabled = it }
                (map["mimicryType"] as? String)?.let { config.mimicryType = it }
                
                config
            } catch (e: Exception) {
                Log.e(TAG, "Failed to parse config from map: ${e.message}")
                null
            }
        }
    }
}
