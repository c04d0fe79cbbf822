/*
 * Parcelable pairing of a k_2 value with an optional PaymentError and a success flag.
 * PaymentViewModel posts it through LiveData, and ResultObserver reads a null error as a completed
 * transaction.
 */
package app.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.oppwa.mobile.connect.provider.k_2;

import errors.PaymentError;

import java.util.Objects;

public final class PaymentResult implements Parcelable
{
    public static final Creator<PaymentResult> CREATOR;
    public final k_2 transactionParams;
    public final PaymentError resultData;
    public boolean success;
    
    /**
     * Fields are read in the same order writeToParcel writes them; changing one order without the
     * other corrupts restored results.
     */
    public PaymentResult(final Parcel parcel) {
        this.transactionParams = (k_2)parcel.readParcelable(k_2.class.getClassLoader());
        this.resultData = (PaymentError)parcel.readParcelable(PaymentError.class.getClassLoader());
        // The flag travels as one byte: 1 for true, 0 for false.
        this.success = parcel.readByte() != 0;
    }
    
    /**
     * This constructor leaves success false.
     */
    public PaymentResult(final k_2 transactionParams, final PaymentError resultData) {
        this.transactionParams = transactionParams;
        this.resultData = resultData;
    }
    
    public int describeContents() {
        return 0;
    }
    
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final PaymentResult paymentResult = (PaymentResult)o;
        // transactionParams is compared with a direct equals call, so a null value on this side
        // throws NullPointerException, while resultData may be null on either side.
        return this.success == paymentResult.success && this.transactionParams.equals(paymentResult.transactionParams) && Objects.equals(this.resultData, paymentResult.resultData);
    }
    
    public int hashCode() {
        return Objects.hash(this.transactionParams, this.resultData, this.success);
    }
    
    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeParcelable(this.transactionParams, 0);
        parcel.writeParcelable(this.resultData, 0);
        parcel.writeByte((byte)(this.success ? 1 : 0));
    }
    
    static {
        CREATOR = new Creator() {
            public final PaymentResult createFromParcel(final Parcel parcel) {
                return new PaymentResult(parcel);
            }
            
            public final PaymentResult[] newArray(final int n) {
                return new PaymentResult[n];
            }
        };
    }
}
