package tuba.tools.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator that rebuilds TableState from a parcel and sizes arrays of it.
 */
final class TableStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new TableState(source);
    }
    
    @Override
    public final Object[] newArray(int size) {
        return new TableState[size];
    }
}
