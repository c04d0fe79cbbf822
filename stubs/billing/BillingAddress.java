package billing;

import android.os.Parcel;
import android.os.Parcelable;

// Stand-in for the vendor checkout SDK's billing address (the SDK is not served).
public class BillingAddress implements Parcelable {
    public String country, state, city, postCode, street1, street2;

    public BillingAddress() {
    }

    protected BillingAddress(Parcel in) {
        country = in.readString();
        state = in.readString();
        city = in.readString();
        postCode = in.readString();
        street1 = in.readString();
        street2 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(city);
        dest.writeString(postCode);
        dest.writeString(street1);
        dest.writeString(street2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BillingAddress> CREATOR = new Creator<BillingAddress>() {
        @Override
        public BillingAddress createFromParcel(Parcel in) {
            return new BillingAddress(in);
        }

        @Override
        public BillingAddress[] newArray(int size) {
            return new BillingAddress[size];
        }
    };
}
