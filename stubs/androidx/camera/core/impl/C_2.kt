// Stand-in for androidx.camera.core.impl.C_2 (R8 name, CameraX AAR): type only (LiveDataObservable result value).
package androidx.camera.core.impl

class C_2
