/*
 * Holds a connection snapshot mapped to JSON by Gson, repeating the six keys of VlessStats and
 * adding four more.
 */
package com.gartenix.vless

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and keys absent
 * from the JSON keep these values.
 */
data class VlessEnhancedStats(
    @SerializedName("state") var state: Int = 0,
    @SerializedName("bytesIn") var bytesIn: Long = 0,
    @SerializedName("bytesOut") var bytesOut: Long = 0,
    @SerializedName("uptime") var uptime: Long = 0,
    @SerializedName("serverAddress") var serverAddress: String = "",
    @SerializedName("errorMessage") var errorMessage: String = "",
    @SerializedName("obfuscationLevel") var obfuscationLevel: String = "",
    @SerializedName("timingPattern") var timingPattern: String = "",
    @SerializedName("regionProfile") var regionProfile: String = "",
    @SerializedName("probeResistance") var probeResistance: Boolean = false
)
