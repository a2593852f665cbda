// Stand-in for androidx.camera.core.impl.s0_2 (R8 name, CameraX AAR): a further image-reader interface (type only).
package androidx.camera.core.impl

interface s0_2 : e0_2
