/*
 * Holds one region's settings as a Gson-mapped record, with each property bound to the JSON key of
 * the same name. Because every parameter has a default, a missing key leaves an empty string,
 * empty list, zero or false.
 */
package com.gartenix.vless

import com.google.gson.annotations.SerializedName

/**
 * All fields are var, so a parsed profile can be edited in place. The Int levels and pattern get
 * no range check here.
 */
data class RegionProfile(
    @SerializedName("name") var name: String = "",
    @SerializedName("region") var region: String = "",
    @SerializedName("countryCode") var countryCode: String = "",
    @SerializedName("description") var description: String = "",
    @SerializedName("recommendedSnis") var recommendedSnis: List<String> = emptyList(),
    @SerializedName("obfuscationLevel") var obfuscationLevel: Int = 0,
    @SerializedName("timingPattern") var timingPattern: Int = 0,
    @SerializedName("useDomainFronting") var useDomainFronting: Boolean = false,
    @SerializedName("useProbeResistance") var useProbeResistance: Boolean = false,
    @SerializedName("useReality") var useReality: Boolean = false,
    @SerializedName("useMimicry") var useMimicry: Boolean = false,
    @SerializedName("recommendedMimicry") var recommendedMimicry: String = "",
    @SerializedName("riskLevel") var riskLevel: Int = 0,
    @SerializedName("notes") var notes: String = ""
)
