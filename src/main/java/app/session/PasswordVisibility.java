/*
 * Two form helpers: one sets a button's enabled state, and the other makes an icon switch an
 * EditText between masked and plain text.
 */
package app.session;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvarix.tcs.R;

public final class PasswordVisibility {

    public static void setButtonEnabled(boolean enabled, Button button) {
        button.setEnabled(enabled);
    }

    public static void bindPasswordToggle(EditText editText, ImageView toggleView) {
        toggleView.setOnClickListener(new View.OnClickListener() {
            // Each bound listener keeps its own flag, which starts false. The first click removes
            // the transformation and shows the show-password icon, so the text becomes readable,
            // and the flag turns true. The next click masks the text again.
            public boolean passwordVisible = false;
            @Override
            public final void onClick(View v) {
                if (passwordVisible) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    toggleView.setImageResource(R.drawable.ic_hide_password);
                } else {
                    editText.setTransformationMethod(null);
                    toggleView.setImageResource(R.drawable.ic_show_password);
                }
                passwordVisible = !passwordVisible;
            }
        });
    }
}
