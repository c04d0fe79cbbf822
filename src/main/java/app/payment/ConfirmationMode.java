/*
 * Parcels the three confirmation modes as a single int, the ordinal, which CREATOR maps back to a
 * constant through values().
 */
package app.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents the way a user confirmation is asked for a payment.
 */
public enum ConfirmationMode implements Parcelable {
    ALWAYS,
    PROMPT,
    NEVER;

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<ConfirmationMode> CREATOR = new Creator<ConfirmationMode>() {
        @Override
        public ConfirmationMode createFromParcel(final Parcel source) {
            // An int outside 0..2 makes this lookup throw ArrayIndexOutOfBoundsException, and
            // reordering the constants changes which mode a stored int means.
            return values()[source.readInt()];
        }

        @Override
        public ConfirmationMode[] newArray(final int size) {
            return new ConfirmationMode[size];
        }
    };
}
