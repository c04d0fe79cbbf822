package scancard;

import android.os.Parcel;
import android.os.Parcelable;

/** Stands in for the card-recognizer library's scanned card: number, expiry date and holder name. */
public final class ScannedCard implements Parcelable {
    public final String cardNumber;
    public final String expiryDate;
    public final String holderName;

    public ScannedCard(String cardNumber, String expiryDate, String holderName) {
        this.cardNumber = cardNumber;
        this.expiryDate = expiryDate;
        this.holderName = holderName;
    }

    protected ScannedCard(Parcel in) {
        cardNumber = in.readString();
        expiryDate = in.readString();
        holderName = in.readString();
    }

    /** A log-safe description: only the last four digits of the number. */
    public String describe() {
        String last4 = cardNumber != null && cardNumber.length() >= 4 ? cardNumber.substring(cardNumber.length() - 4) : "";
        return "ScannedCard(number=****" + last4 + ", expiry=" + expiryDate + ", holder=" + holderName + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeString(expiryDate);
        dest.writeString(holderName);
    }

    public static final Creator<ScannedCard> CREATOR = new Creator<ScannedCard>() {
        @Override
        public ScannedCard createFromParcel(Parcel in) {
            return new ScannedCard(in);
        }

        @Override
        public ScannedCard[] newArray(int size) {
            return new ScannedCard[size];
        }
    };
}
