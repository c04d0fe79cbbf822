/*
 * Carries a Samsung Pay service id, a PaymentSheetInfo wrapper around the SDK's
 * CustomSheetPaymentInfo, and a listener across a Parcel. Only the wrapped info object is
 * parceled, and the Parcel constructor rewraps it in a new PaymentSheetInfo; the listener, itself
 * Parcelable, follows it. equals and hashCode cover the service id and sheet info only.
 */
package app.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;

import java.util.Objects;

public final class SamsungPayConfig implements Parcelable {

    public final String serviceId;
    public final PaymentSheetInfo customSheetPaymentInfo;
    /**
     * Left non-final so it can be replaced after construction; it plays no part in equals or
     * hashCode.
     */
    public CardInfoUpdateListener cardInfoUpdateListener;

    public SamsungPayConfig(final Parcel src) {
        this.serviceId = src.readString();
        // Reads in write order: string, sheet info, listener; the cast assumes the second slot
        // holds a CustomSheetPaymentInfo.
        this.customSheetPaymentInfo = new PaymentSheetInfo((CustomSheetPaymentInfo) src.readParcelable(CustomSheetPaymentInfo.class.getClassLoader()));
        this.cardInfoUpdateListener = src.readParcelable(CardInfoUpdateListener.class.getClassLoader());
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || SamsungPayConfig.class != o.getClass()) return false;
        final SamsungPayConfig that = (SamsungPayConfig) o;
        return serviceId.equals(that.serviceId) && customSheetPaymentInfo.equals(that.customSheetPaymentInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serviceId, customSheetPaymentInfo);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(serviceId);
        dest.writeParcelable(customSheetPaymentInfo.info, 0);
        dest.writeParcelable(cardInfoUpdateListener, 0);
    }

    @Override
    public String toString() {
        return "SamsungPayConfig{" +
                "serviceId='" + serviceId + '\'' +
                ", customSheetPaymentInfo=" + customSheetPaymentInfo +
                ", cardInfoUpdateListener=" + cardInfoUpdateListener +
                '}';
    }

    public static final Creator<SamsungPayConfig> CREATOR = new Creator<SamsungPayConfig>() {
        @Override
        public SamsungPayConfig createFromParcel(final Parcel source) {
            return new SamsungPayConfig(source);
        }

        @Override
        public SamsungPayConfig[] newArray(final int size) {
            return new SamsungPayConfig[size];
        }
    };

    /**
     * Extends Parcelable so an implementation can be written with writeParcelable and restored
     * with readParcelable.
     */
    public interface CardInfoUpdateListener extends Parcelable {

    }
}
