// Stand-ins for ML Kit barcode's obfuscated logging-event builders (mlkit_vision_barcode zz* names, AAR only); compile level only.
package com.google.android.gms.internal.mlkit_vision_barcode

enum class zzra {
    TYPE_THIN,
    TYPE_THICK,
}

class zzrb

class zzrd {
    fun zze(type: zzra) {}
    fun zzh(options: Any) {}
}

class zzrs {
    fun zzb(value: zzrb) {}
    fun zzc(): Any = throw UnsupportedOperationException("stand-in")
}

class zzwe

interface zzwo {
    fun zza(): zzwe
}

object zzws {
    @JvmStatic
    fun zzf(event: zzrd): zzwe = throw UnsupportedOperationException("stand-in")
}
