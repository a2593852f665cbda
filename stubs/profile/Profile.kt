// Stand-in for androidx.profileinstaller's async handler and profile-write task (renamed package profile).
package profile

import android.content.Context
import android.os.Handler
import android.os.Looper

object AsyncHandlers {
    @JvmStatic
    fun create(looper: Looper): Handler = throw UnsupportedOperationException("stand-in")
}

class ProfileWriteTask(context: Context?, kind: Int) : Runnable {
    override fun run() {}
}
