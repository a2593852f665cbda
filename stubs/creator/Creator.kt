// Stand-in for the renamed R8-merged Parcelable.Creator (creator.ParcelableCreator); compile level only.
package creator

import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelableBinder

class ParcelableCreator(kind: Int) : Parcelable.Creator<ParcelableBinder> {
    override fun createFromParcel(source: Parcel): ParcelableBinder = throw UnsupportedOperationException("stand-in")

    override fun newArray(size: Int): Array<ParcelableBinder?> = throw UnsupportedOperationException("stand-in")
}
