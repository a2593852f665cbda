// Stand-ins for ResultReceiver's callback interface and stub (parcel.BinderCallback, parcel.BinderCallbackStub); compile level only.
package parcel

import android.os.Binder
import android.os.IBinder

interface BinderCallback {
    fun asBinder(): IBinder
}

class BinderCallbackStub(receiver: ParcelableBinder) : Binder(), BinderCallback {
    override fun asBinder(): IBinder = this
}
