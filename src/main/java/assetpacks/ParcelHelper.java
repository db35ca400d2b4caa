package assetpacks;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/** Reads typed objects the way AIDL writes them and checks that a transaction was read whole. */
public final class ParcelHelper {
    /**
     * Only static helpers; no instances are made.
     */
    private ParcelHelper() {
    }

    /** An int marks whether an object follows: 0 gives null, anything else the object. */
    public static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }

    /**
     * dataAvail is the number of bytes between the read position and the end, so zero means the
     * whole transaction was read. Call it only after the last read.
     */
    public static void enforceNoDataAvail(Parcel parcel) {
        int unread = parcel.dataAvail();
        if (unread > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + unread);
        }
    }
}
