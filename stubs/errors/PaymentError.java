package errors;

import android.os.Parcel;
import android.os.Parcelable;

// Stand-in for the vendor checkout SDK's payment error (the SDK is not served).
public class PaymentError implements Parcelable {
    public final PaymentErrorCode errorCode;
    public final String errorMessage;

    public PaymentError(PaymentErrorCode errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    protected PaymentError(Parcel in) {
        this.errorCode = PaymentErrorCode.values()[in.readInt()];
        this.errorMessage = in.readString();
    }

    public static PaymentError of(String message) {
        return new PaymentError(PaymentErrorCode.ERROR_CODE_PAYMENT_PROVIDER_INTERNAL_ERROR, message);
    }

    public static PaymentError internalError(String message) {
        return of(message);
    }

    public static PaymentError invalidInput(String message) {
        return new PaymentError(PaymentErrorCode.ERROR_CODE_INVALID_INPUT, message);
    }

    public static PaymentError invalidParams(String message) {
        return new PaymentError(PaymentErrorCode.ERROR_CODE_INVALID_PARAMS, message);
    }

    public PaymentErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode.ordinal());
        dest.writeString(errorMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentError> CREATOR = new Creator<PaymentError>() {
        @Override
        public PaymentError createFromParcel(Parcel in) {
            return new PaymentError(in);
        }

        @Override
        public PaymentError[] newArray(int size) {
            return new PaymentError[size];
        }
    };
}
