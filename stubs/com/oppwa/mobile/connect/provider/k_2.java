package com.oppwa.mobile.connect.provider;

import android.os.Parcel;

// Stand-in for the vendor checkout SDK's transaction under its obfuscated name (the SDK is not
// served): a Transaction with its parameter writer (a), type (b) and redirect URL (c).
public class k_2 extends Transaction {
    public final Params a = new Params();
    public l_2 b = l_2.ASYNC;
    public String c;

    public k_2() {
    }

    protected k_2(Parcel in) {
        super(in);
        b = l_2.values()[in.readInt()];
        c = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(b.ordinal());
        dest.writeString(c);
    }

    public final class Params {
        /** Adds a payment parameter. */
        public void b(String key, String value) {
            params.put(key, value);
        }
    }

    public static final Creator<k_2> CREATOR = new Creator<k_2>() {
        @Override
        public k_2 createFromParcel(Parcel in) {
            return new k_2(in);
        }

        @Override
        public k_2[] newArray(int size) {
            return new k_2[size];
        }
    };
}
