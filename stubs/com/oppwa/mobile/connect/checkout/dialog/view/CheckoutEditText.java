package com.oppwa.mobile.connect.checkout.dialog.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

// Stand-in for the vendor checkout SDK's themed text field (the SDK is not served): a plain TextInputEditText.
public class CheckoutEditText extends TextInputEditText {
    public CheckoutEditText(Context context) {
        super(context);
    }

    public CheckoutEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
