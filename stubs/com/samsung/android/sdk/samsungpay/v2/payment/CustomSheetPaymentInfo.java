/*
 * Carries only merchantName and orderNumber through a parcel; customSheet and cardInfo are
 * transient and come back null after createFromParcel.
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

// Stand-in for the Samsung Pay SDK's payment request (the SDK is not served).
public class CustomSheetPaymentInfo implements Parcelable {
    public String merchantName;
    public String orderNumber;
    public transient CustomSheet customSheet;
    public transient CardInfo cardInfo;

    public CustomSheetPaymentInfo(CustomSheet customSheet) {
        this.customSheet = customSheet;
    }

    protected CustomSheetPaymentInfo(Parcel in) {
        merchantName = in.readString();
        orderNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantName);
        dest.writeString(orderNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomSheetPaymentInfo> CREATOR = new Creator<CustomSheetPaymentInfo>() {
        @Override
        public CustomSheetPaymentInfo createFromParcel(Parcel in) {
            return new CustomSheetPaymentInfo(in);
        }

        @Override
        public CustomSheetPaymentInfo[] newArray(int size) {
            return new CustomSheetPaymentInfo[size];
        }
    };
}
