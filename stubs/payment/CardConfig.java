package payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// Stand-in for the card-checkout SDK's configuration (the SDK is not served): the payment brands
// accepted, the device authentication asked per brand, the amount paid, the order reviewed before
// paying and a few switches.
public class CardConfig implements Parcelable {
    public final Set<String> brands;
    public final Map<String, AuthMode> authModes = new HashMap<>();
    public boolean enabled;
    public boolean saveCard;
    public boolean autoSelect;
    /** What is paid: the amount and its currency (null: not shown). */
    public String amount;
    public String currency;
    /** The order reviewed before paying (null: paid without a review). */
    public app.checkout.OrderSummary orderSummary;

    public CardConfig(Set<String> brands) {
        this.brands = new LinkedHashSet<>(brands);
    }

    protected CardConfig(Parcel in) {
        ArrayList<String> list = new ArrayList<>();
        in.readStringList(list);
        this.brands = new LinkedHashSet<>(list);
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            authModes.put(in.readString(), AuthMode.values()[in.readInt()]);
        }
        enabled = in.readInt() != 0;
        saveCard = in.readInt() != 0;
        autoSelect = in.readInt() != 0;
        amount = in.readString();
        currency = in.readString();
        orderSummary = in.readParcelable(app.checkout.OrderSummary.class.getClassLoader());
    }

    public void setAuthMode(String brand, AuthMode mode) {
        authModes.put(brand, mode);
    }

    public AuthMode getAuthMode(String brand) {
        AuthMode mode = authModes.get(brand);
        return mode != null ? mode : AuthMode.DEVICE_AUTH_NOT_REQUIRED;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(new ArrayList<>(brands));
        dest.writeInt(authModes.size());
        for (Map.Entry<String, AuthMode> e : authModes.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeInt(e.getValue().ordinal());
        }
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(saveCard ? 1 : 0);
        dest.writeInt(autoSelect ? 1 : 0);
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeParcelable(orderSummary, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardConfig> CREATOR = new Creator<CardConfig>() {
        @Override
        public CardConfig createFromParcel(Parcel in) {
            return new CardConfig(in);
        }

        @Override
        public CardConfig[] newArray(int size) {
            return new CardConfig[size];
        }
    };
}
