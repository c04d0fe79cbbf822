/*
 * Shows app-styled dialogs and hides the soft keyboard. showMessage and showSimpleMessage both
 * open a non-cancelable MessageDialog and differ only in the type they pass. showOkDialog builds
 * an AlertDialog whose OK button finishes the calling activity and whose buttons
 * DialogButtonColorizer tints.
 */
package app.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvarix.tcs.R;

public final class DialogUtils {

    public static void showMessage(Context context, String msg, String type) {
        Dialog dialog = new MessageDialog(context, msg, type);
        // The dialog is not cancelable, so the back key and taps outside it do not close it; only
        // the btn_no button dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showOkDialog(Activity activity, String message) {
        FinishOnClickListener listener = new FinishOnClickListener(activity);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        // An empty message leaves the dialog with only the OK button, and a null message throws
        // here.
        if (message.length() > 0) {
            builder.setMessage(message);
        }
        builder.setPositiveButton("OK", listener);
        AlertDialog dialog = builder.setCancelable(false).create();
        dialog.setOnShowListener(new DialogButtonColorizer(dialog, activity));
        dialog.show();
    }

    public static void showSimpleMessage(Context context, String msg) {
        // Passes "" as the type, so onCreate does not make the animation view visible.
        Dialog dialog = new MessageDialog(context, msg, "");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = activity.getCurrentFocus();
        // When no view has focus, a new detached View is used instead. Its window token is null,
        // so the hide call has no window to act on.
        if (focused == null) {
            focused = new View(activity);
        }

        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

    public static final class MessageDialog extends Dialog {

        public String message;
        public String errorType;
        public TextView noButton;
        public TextView messageText;
        public LottieAnimationView animationView;

        public MessageDialog(Context context, String msg, String type) {
            super(context);
            this.message = msg;
            this.errorType = type;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.dialog_soon);
            View found = this.findViewById(R.id.btn_no);
            noButton = (TextView) found;
            found = this.findViewById(R.id.txt_dia);
            messageText = (TextView) found;
            found = this.findViewById(R.id.anim_view);
            animationView = (LottieAnimationView) found;
            // Only the type "Internet" makes the animation visible. Other types leave it as the
            // layout declares, and a null type throws here.
            if (errorType.equals("Internet")) {
                animationView.setVisibility(View.VISIBLE);
            }

            messageText.setText(message);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dismiss();
                }
            });
        }
    }
}
