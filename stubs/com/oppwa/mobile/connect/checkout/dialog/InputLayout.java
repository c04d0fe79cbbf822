package com.oppwa.mobile.connect.checkout.dialog;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

// Stand-in for the vendor checkout SDK's validating input layout (the SDK is not served): a
// TextInputLayout whose field must not be empty.
public class InputLayout extends TextInputLayout {
    public InputLayout(Context context) {
        super(context);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows an error when the field is empty; returns whether it is valid. */
    public boolean validate() {
        boolean valid = getEditText() != null && getEditText().getText().toString().trim().length() > 0;
        setError(valid ? null : "Required");
        return valid;
    }

    public void clearError() {
        setError(null);
    }
}
