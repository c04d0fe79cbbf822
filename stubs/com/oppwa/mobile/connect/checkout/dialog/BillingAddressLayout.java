package com.oppwa.mobile.connect.checkout.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// Stand-in for the vendor checkout SDK's billing-address row (the SDK is not served): a text
// whose style and text are set by the card form.
public class BillingAddressLayout extends TextView {
    public BillingAddressLayout(Context context) {
        super(context);
    }

    public BillingAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies a text-appearance theme attribute. */
    public void a(int attrStyle) {
        android.util.TypedValue value = new android.util.TypedValue();
        if (getContext().getTheme().resolveAttribute(attrStyle, value, true) && value.resourceId != 0) {
            setTextAppearance(value.resourceId);
        }
    }

    public void b(String text) {
        setText(text);
    }
}
