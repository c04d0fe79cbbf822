package com.oppwa.mobile.connect.provider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the vendor checkout SDK's transaction (the SDK is not served): the parameters sent
// with a payment.
public class Transaction implements Parcelable {
    public final Map<String, String> params = new HashMap<>();

    public Transaction() {
    }

    protected Transaction(Parcel in) {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            params.put(in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(params.size());
        for (Map.Entry<String, String> e : params.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
