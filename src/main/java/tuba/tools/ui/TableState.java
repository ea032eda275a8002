/*
 * Holds the HexTable state that survives a view save and restore: touch mode, thumb position,
 * pinch distance, top offset, scroll accumulator, highlight range, cursor and zoom direction.
 * writeToParcel writes these after the superclass state, and the Parcel constructor reads them
 * back in the same order, with the highlight carried as a Serializable.
 */
package tuba.tools.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import tuba.tools.edit.EmptyBlock;

class TableState extends View.BaseSavedState {
    int touchMode;
    float scrollY;
    float pinchDistance;
    long offset;
    int scrollAccum;
    EmptyBlock highlight;
    long cursor;
    int zoomDir;
    /**
     * The framework uses this creator to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new TableStateCreator();

    /**
     * Reads must match writeToParcel's order exactly; any change to one must be made in both.
     */
    TableState(Parcel parcel) {
        super(parcel);
        this.touchMode = parcel.readInt();
        this.scrollY = parcel.readFloat();
        this.pinchDistance = parcel.readFloat();
        this.offset = parcel.readLong();
        this.scrollAccum = parcel.readInt();
        this.highlight = (EmptyBlock)parcel.readSerializable();
        this.cursor = parcel.readLong();
        this.zoomDir = parcel.readInt();
    }

    /**
     * Used when saving: it wraps the superclass state, and HexTable fills in the fields.
     */
    TableState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.touchMode);
        parcel.writeFloat(this.scrollY);
        parcel.writeFloat(this.pinchDistance);
        parcel.writeLong(this.offset);
        parcel.writeInt(this.scrollAccum);
        parcel.writeSerializable(this.highlight);
        parcel.writeLong(this.cursor);
        parcel.writeInt(this.zoomDir);
    }
}
