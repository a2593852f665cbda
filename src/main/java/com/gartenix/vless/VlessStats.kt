/*
 * Holds the basic Gson-mapped connection snapshot, whose six keys match the first six of
 * VlessEnhancedStats; state is a raw code decoded by VlessState.fromInt.
 */
package com.gartenix.vless

import com.google.gson.annotations.SerializedName

data class VlessStats(
    @SerializedName("state") var state: Int = 0,
    @SerializedName("bytesIn") var bytesIn: Long = 0,
    @SerializedName("bytesOut") var bytesOut: Long = 0,
    @SerializedName("uptime") var uptime: Long = 0,
    @SerializedName("serverAddress") var serverAddress: String = "",
    @SerializedName("errorMessage") var errorMessage: String = ""
)
