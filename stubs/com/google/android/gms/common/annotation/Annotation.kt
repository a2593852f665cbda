// Stand-in for Play services' KeepForSdk annotation (play-services-basement AAR).
package com.google.android.gms.common.annotation

annotation class KeepForSdk
