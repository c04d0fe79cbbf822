package com.oppwa.mobile.connect.checkout.dialog.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

// Stand-in for the vendor checkout SDK's themed text view (the SDK is not served): a plain AppCompatTextView.
public class CheckoutTextView extends AppCompatTextView {
    public CheckoutTextView(Context context) {
        super(context);
    }

    public CheckoutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
