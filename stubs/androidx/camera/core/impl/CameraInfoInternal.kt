// Stand-in for androidx.camera.core.impl.CameraInfoInternal (CameraX AAR): type only.
package androidx.camera.core.impl

interface CameraInfoInternal
