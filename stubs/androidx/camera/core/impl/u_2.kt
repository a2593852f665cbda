// Stand-in for androidx.camera.core.impl.u_2 (R8 name, CameraX AAR): CameraCaptureFailure.
package androidx.camera.core.impl

class u_2
