// Stand-in for CameraX camera2 quirk classes (CameraX AAR): types only.
package androidx.camera.camera2.internal.compat.quirk

class CaptureSessionOnClosedNotCalledQuirk

class ExtraSupportedSurfaceCombinationsQuirk

class SmallDisplaySizeQuirk
