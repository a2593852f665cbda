// Stand-in for androidx.camera.core.impl.e0_2 (R8 name, CameraX AAR): ImageReaderProxy.
package androidx.camera.core.impl

import android.view.Surface
import java.util.concurrent.Executor
import runner.ImageFrame

interface e0_2 {
    fun y(): Int
    fun getWidth(): Int
    fun getHeight(): Int
    fun getSurface(): Surface
    fun k(): Int
    fun close()
    fun acquireLatestImage(): ImageFrame?
    fun B(): ImageFrame?
    fun l(): S_2
    fun C(listener: d0_2, executor: Executor)
    fun n()
}
