/*
 * Online-banking payment parameters: the checkout ID and the chosen bank ID, checked on creation,
 * carried through a Parcel and added to the request map as bankAccount.bankName on top of the base
 * parameters.
 */
package app.banking;

import android.os.Parcel;

import java.util.Map;

import app.params.PaymentParams;
import errors.PaymentError;
import errors.PaymentException;

/**
 * Online-banking payment through the bank the shopper picked.
 */
public final class BankPaymentParams extends PaymentParams {
    public final String bankId;

    public BankPaymentParams(String checkoutId, String bankId) throws PaymentException {
        super(checkoutId, "ONLINE_BANKING");
        // A null or empty bank ID fails at once with an invalid-params error, so an instance never
        // holds a missing bank.
        if (bankId == null || bankId.isEmpty()) {
            throw new PaymentException(PaymentError.invalidParams("Missing bank."));
        }
        this.bankId = bankId;
    }

    public BankPaymentParams(Parcel in) {
        // Must read in the order writeToParcel writes: the base fields first, then the bank ID.
        super(in);
        this.bankId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(bankId);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("bankAccount.bankName", bankId);
        return params;
    }

    public static final Creator<BankPaymentParams> CREATOR = new Creator<BankPaymentParams>() {
        @Override
        public BankPaymentParams createFromParcel(Parcel in) {
            return new BankPaymentParams(in);
        }

        @Override
        public BankPaymentParams[] newArray(int size) {
            return new BankPaymentParams[size];
        }
    };
}
