package tuba.tools.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator that rebuilds HexTable$TableState from a parcel and sizes arrays of it.
 */
final class TableStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new HexTable$TableState(source, (byte) 0);
    }
    
    @Override
    public final Object[] newArray(int size) {
        return new HexTable$TableState[size];
    }
}
