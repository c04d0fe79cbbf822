package com.oppwa.mobile.connect.checkout.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Stand-in for the vendor checkout SDK's card-brand adapter (the SDK is not served).
public abstract class s extends RecyclerView.Adapter<s.b_2> {
    /** The brands shown. */
    public String[] b = new String[0];
    /** Selection listener. */
    public a_2 c;
    /** Selected position. */
    public int d;

    public interface a_2 {
    }

    public static class b_2 extends RecyclerView.ViewHolder {
        public b_2(View itemView) {
            super(itemView);
        }
    }
}
