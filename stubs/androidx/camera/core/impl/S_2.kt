// Stand-in for androidx.camera.core.impl.S_2 (R8 name, CameraX AAR): type only.
package androidx.camera.core.impl

interface S_2
