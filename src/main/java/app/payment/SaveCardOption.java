/*
 * Parcels the save-card choice as its ordinal int, read back by index into values().
 */
package app.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options for offering the user to save their card.
 */
public enum SaveCardOption implements Parcelable {
    NEVER,
    ALWAYS,
    FOR_STORED_CARDS;

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Written as the ordinal, so FOR_STORED_CARDS travels as 2, and inserting a constant
        // before it shifts every later value.
        dest.writeInt(ordinal());
    }

    public static final Creator<SaveCardOption> CREATOR = new Creator<SaveCardOption>() {
        @Override
        public SaveCardOption createFromParcel(final Parcel source) {
            return values()[source.readInt()];
        }

        @Override
        public SaveCardOption[] newArray(final int size) {
            return new SaveCardOption[size];
        }
    };
}
