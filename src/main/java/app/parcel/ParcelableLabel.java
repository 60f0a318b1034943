/*
 * Immutable label string with an integer code, written into a Parcel as field 1 (label) and field
 * 2 (code); CREATOR is the Parcelable.Creator used to rebuild it.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.AbstractSafeParcelable;

import app.safeparcel.ParcelWriter;

public final class ParcelableLabel extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ParcelableLabel> CREATOR = new ParcelableLabelCreator();

    private final String label;
    private final int code;

    public ParcelableLabel(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // finish takes the position begin returned, so every field write has to sit between these
        // two calls.
        int start = ParcelWriter.begin(parcel);
        ParcelWriter.writeString(parcel, 1, this.label, false);
        ParcelWriter.writeInt(parcel, 2, this.code);
        ParcelWriter.finish(parcel, start);
    }
}
