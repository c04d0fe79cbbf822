/*
 * Holds one payment's fields as final strings and builds the request map from the checkout id and
 * brand, which subclasses extend through getFormFields. It also offers static format checks for
 * bank account fields and travels between Android components as a Parcelable. The Parcel
 * constructor reads the nine strings in the order writeToParcel writes them, so the two must
 * change together.
 */
package app.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Parameters of one payment: the checkout it belongs to, the payment brand and, for bank
 * payments, the account fields. Subclasses add their own fields and validation.
 */
public class PaymentParams implements Parcelable {
    public final String checkoutId;
    public final String paymentBrand;
    public final String accountHolder;
    public final String iban;
    public final String accountNumber;
    public final String bic;
    public final String routingNumber;
    public final String bankCode;
    public final String country;

    /**
     * For payments with no bank account, every account field stays null.
     */
    public PaymentParams(String checkoutId, String paymentBrand) {
        this(checkoutId, paymentBrand, null, null, null, null, null, null, null);
    }

    public PaymentParams(String checkoutId, String paymentBrand, String accountHolder, String iban,
                         String accountNumber, String bic, String routingNumber, String bankCode,
                         String country) {
        this.checkoutId = checkoutId;
        this.paymentBrand = paymentBrand;
        this.accountHolder = accountHolder;
        this.iban = iban;
        this.accountNumber = accountNumber;
        this.bic = bic;
        this.routingNumber = routingNumber;
        this.bankCode = bankCode;
        this.country = country;
    }

    /**
     * The read order must match writeToParcel field for field; a swap would put, say, the IBAN
     * into accountHolder without any error.
     */
    public PaymentParams(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString());
    }

    /** The request parameters: the brand (and the checkout id). */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Null values are left out, so params built with both null give an empty map rather than
        // entries holding null.
        if (checkoutId != null) {
            params.put("checkoutId", checkoutId);
        }
        if (paymentBrand != null) {
            params.put("paymentBrand", paymentBrand);
        }
        return params;
    }

    /** The form fields sent with the payment; subclasses add theirs. */
    public Map<String, String> getFormFields() {
        return getParams();
    }

    public static boolean isAccountHolderValid(String holder) {
        // The trimmed holder must be 2 to 128 letters of any script, spaces, dots, commas,
        // apostrophes or hyphens. "Anna-Marie O'Neil" passes; "J" or "R2D2" fails.
        return holder != null && Pattern.matches("[\\p{L} .,'-]{2,128}", holder.trim());
    }

    public static boolean isAccountNumberValid(String number) {
        // Only 4 to 17 digits pass, with no trimming, so a trailing space fails.
        return number != null && Pattern.matches("\\d{4,17}", number);
    }

    public static boolean isRoutingNumberValid(String number) {
        return number != null && Pattern.matches("\\d{9}", number);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkoutId);
        dest.writeString(paymentBrand);
        dest.writeString(accountHolder);
        dest.writeString(iban);
        dest.writeString(accountNumber);
        dest.writeString(bic);
        dest.writeString(routingNumber);
        dest.writeString(bankCode);
        dest.writeString(country);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentParams> CREATOR = new Creator<PaymentParams>() {
        @Override
        public PaymentParams createFromParcel(Parcel in) {
            return new PaymentParams(in);
        }

        @Override
        public PaymentParams[] newArray(int size) {
            return new PaymentParams[size];
        }
    };
}
