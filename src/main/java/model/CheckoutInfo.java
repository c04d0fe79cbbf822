/*
 * Carries checkout data between Android components as a Parcelable: writeToParcel writes the four
 * fields and the Parcel constructor reads them back in the same order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import app.card.CardDetails;

/**
 * What the server tells about a checkout: its id, amount, currency and the stored cards.
 */
public class CheckoutInfo implements Parcelable {
    public String checkoutId;
    public double amount;
    public String currency;
    public CardDetails[] cards;

    public CheckoutInfo() {
    }

    protected CheckoutInfo(Parcel in) {
        // Must read in the order writeToParcel writes: id, amount, currency, cards.
        checkoutId = in.readString();
        amount = in.readDouble();
        currency = in.readString();
        cards = in.createTypedArray(CardDetails.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkoutId);
        dest.writeDouble(amount);
        dest.writeString(currency);
        // The cards are written by CardDetails' own writer and read back through its CREATOR.
        dest.writeTypedArray(cards, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckoutInfo> CREATOR = new Creator<CheckoutInfo>() {
        @Override
        public CheckoutInfo createFromParcel(Parcel in) {
            return new CheckoutInfo(in);
        }

        @Override
        public CheckoutInfo[] newArray(int size) {
            return new CheckoutInfo[size];
        }
    };
}
