/*
 * Builds bank-account payment parameters under a fixed brand, checking the account holder, account
 * number and routing number when built from raw values, and rebuilds instances from an Android
 * Parcel. The three values go to the superclass first and are checked afterwards. getFormFields
 * later reads them back from inherited fields to extend the superclass's form map.
 */
package gd;

import android.os.Parcel;
import android.os.Parcelable;

import errors.PaymentErrorCode;
import errors.PaymentError;
import errors.PaymentException;

import app.params.PaymentParams;

import app.checkout.ResultHandler;
import app.checkout.ResultDispatcher;
import app.checkout.MapEntryWriter;

import java.util.Map;
import java.util.Optional;

import xd.NullableStrings;

public final class AciInstantPayBankParams extends PaymentParams {
    /**
     * Brand handed to the superclass for every instance built from raw values.
     */
    private static final String BRAND = "ACI_INSTANTPAY";

    public AciInstantPayBankParams(String checkoutId, String accountHolder,
                                   String accountNumber, String routingNumber)
            throws PaymentException {
        super(checkoutId, BRAND, accountHolder, null, accountNumber, null,
                routingNumber, null, null);

        // Checks run in the order holder, number, routing, so the first invalid value sets the
        // error code. A null argument fails with a NullPointerException at isEmpty before any
        // validator runs.
        if (accountHolder.isEmpty() || !PaymentParams.isAccountHolderValid(accountHolder)) {
            throw new PaymentException(new PaymentError(
                    PaymentErrorCode.ERROR_CODE_PAYMENT_PARAMS_BANK_ACCOUNT_HOLDER_INVALID,
                    "The account holder is not valid."));
        }

        if (accountNumber.isEmpty() || !PaymentParams.isAccountNumberValid(accountNumber)) {
            throw new PaymentException(new PaymentError(
                    PaymentErrorCode.ERROR_CODE_PAYMENT_PARAMS_BANK_ACCOUNT_NUMBER_INVALID,
                    "The Account number is not valid"));
        }

        if (routingNumber.isEmpty() || !PaymentParams.isRoutingNumberValid(routingNumber)) {
            throw new PaymentException(new PaymentError(
                    PaymentErrorCode.ERROR_CODE_PAYMENT_PARAMS_BANK_ACCOUNT_ROUTING_NUMBER_INVALID,
                    "The Routing number is not valid"));
        }
    }

    /**
     * Restores state only through the superclass, so none of the checks above run again.
     */
    public AciInstantPayBankParams(Parcel in) {
        super(in);
    }

    /**
     * Lets Android recreate this subtype when it reads the object back from a Parcel.
     */
    public static final Parcelable.Creator<AciInstantPayBankParams> CREATOR = new Parcelable.Creator<AciInstantPayBankParams>() {
        @Override
        public AciInstantPayBankParams createFromParcel(Parcel in) {
            return new AciInstantPayBankParams(in);
        }

        @Override
        public AciInstantPayBankParams[] newArray(int size) {
            return new AciInstantPayBankParams[size];
        }
    };

    @Override
    public final Map<String, String> getFormFields() {
        Map<String, String> formFields = super.getFormFields();

        // Each value is normalized and, only when the result is non-null, passed to its writer
        // together with the form map and a numeric argument. The superclass's map is changed in
        // place and returned.
        Optional.ofNullable(NullableStrings.normalize(accountHolder))
                .ifPresent(new MapEntryWriter(formFields, 2));
        Optional.ofNullable(NullableStrings.normalize(accountNumber))
                .ifPresent(new ResultDispatcher(formFields, 3));
        Optional.ofNullable(NullableStrings.normalize(routingNumber))
                .ifPresent(new ResultHandler(formFields, 3));

        return formFields;
    }
}
