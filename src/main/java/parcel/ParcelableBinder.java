/*
 * A Parcelable that writes itself as a binder: on first write it creates a BinderCallbackStub
 * around this object under a lock and reuses it afterwards. onResult is an empty hook that
 * subclasses can override.
 */
package parcel;

import creator.ParcelableCreator;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableBinder implements Parcelable {

    public static final Parcelable.Creator<ParcelableBinder> CREATOR = new ParcelableCreator(19);
    public BinderCallback binder;

    public void onResult(int i, Bundle bundle) {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        synchronized (this) {
            if (this.binder == null) {
                this.binder = new BinderCallbackStub(this);
            }
            parcel.writeStrongBinder(this.binder.asBinder());
        }
    }
}
