// Stand-in for ML Kit common's obfuscated trace section (mlkit_vision_common.zzlx, AAR only); compile level only.
package com.google.android.gms.internal.mlkit_vision_common

class zzlx private constructor() {
    fun zzb() {}
    fun close() {}

    companion object {
        @JvmStatic
        fun zze(name: String): zzlx = zzlx()
    }
}
