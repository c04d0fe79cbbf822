/*
 * Shows a TextInputLayout's helper text while its field has focus and clears it when focus leaves.
 * It does nothing while the layout shows an error.
 */
package app.checkout.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

public final class HelperTextFocusListener implements View.OnFocusChangeListener {
    public final TextInputLayout layout;
    public final String helperText;

    public HelperTextFocusListener(TextInputLayout textInputLayout, String str) {
        this.layout = textInputLayout;
        this.helperText = str;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        TextInputLayout textInputLayout = this.layout;
        String str = this.helperText;
        int i = CheckoutFragment.INIT_MARKER;
        // While an error is set, focus changes leave the helper text as it was.
        if (textInputLayout.getError() == null) {
            textInputLayout.setHelperText(!z ? null : str);
        }
    }
}
