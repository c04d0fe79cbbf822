/*
 * BLIK payment parameters: the code is validated once in the constructor, survives a Parcel round
 * trip after the base fields, and is sent as customParameters[blikCode] alongside the base request
 * parameters.
 */
package app.blik;

import android.os.Parcel;

import java.util.Map;
import java.util.regex.Pattern;

import app.params.PaymentParams;
import errors.PaymentError;
import errors.PaymentException;

/**
 * BLIK payment with the six-digit code from the shopper's banking app.
 */
public final class CardPaymentParams extends PaymentParams {
    public final String code;

    public CardPaymentParams(String checkoutId, String code) throws PaymentException {
        super(checkoutId, "BLIK");
        // Pattern.matches needs the whole string to match, so "123456" passes while "12345", "123
        // 456" and null are rejected with an invalid-input error.
        if (code == null || !Pattern.matches("[0-9]{6}", code)) {
            throw new PaymentException(PaymentError.invalidInput("The BLIK code is not valid."));
        }
        this.code = code;
    }

    public CardPaymentParams(Parcel in) {
        // Reads the base fields first, then the code, matching the order writeToParcel uses.
        super(in);
        this.code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(code);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("customParameters[blikCode]", code);
        return params;
    }

    public static final Creator<CardPaymentParams> CREATOR = new Creator<CardPaymentParams>() {
        @Override
        public CardPaymentParams createFromParcel(Parcel in) {
            return new CardPaymentParams(in);
        }

        @Override
        public CardPaymentParams[] newArray(int size) {
            return new CardPaymentParams[size];
        }
    };
}
