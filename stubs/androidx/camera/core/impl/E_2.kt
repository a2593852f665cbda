// Stand-in for androidx.camera.core.impl.E_2 (R8 name, CameraX AAR): a camera-state observer.
package androidx.camera.core.impl

interface E_2 : androidx.lifecycle.G_2
