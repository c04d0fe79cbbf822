/*
 * Routes a click to one of nine actions picked by the kind code given at construction, casting the
 * stored target to the type that branch expects. Kinds 0 to 7 each have their own case. Any other
 * value falls to the default, which treats the target as a HomeHandlerActivity and opens
 * AppGlobals.EXTERNAL_URL. A target of the wrong type for its kind is not caught at construction;
 * it fails with ClassCastException only when the view is clicked.
 */
package app.checkout;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.oppwa.mobile.connect.checkout.dialog.e_2;
import com.oppwa.mobile.connect.checkout.dialog.i_2;
import com.oppwa.mobile.connect.checkout.dialog.o;
import com.oppwa.mobile.connect.checkout.dialog.p_2;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.CheckoutInstallmentActivity;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import listeners.ResultCallback;
import app.tcs.screens.ServiceDatesFragment;
import app.session.AppGlobals;
import ui.cardpayment.CardPaymentDetailsFragment;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Chooses the switch branch in onClick; target must be of the type that branch casts to.
     */
    public final int kind;
    public final Object target;

    public ActionClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(final View v) {
        switch (kind) {
            case 0:
                ((e_2) target).q.a(null);
                break;
            case 1:
                final DeviceAuthDialog callback = (DeviceAuthDialog) target;
                // Builds the system confirm-credential screen from the dialog's title and the
                // confirm-payment string.
                final Intent confirmIntent = callback.keyguardManager.createConfirmDeviceCredentialIntent(callback.title, callback.getString(R.string.checkout_auth_confirm_payment));
                // Started from the host activity with request code 700, so the outcome arrives in
                // that activity's onActivityResult under 700, not in this dialog.
                callback.getActivity().startActivityForResult(confirmIntent, 700);
                // The activity is read and the intent started before dismissal; the dialog then
                // closes while the credential screen is shown.
                callback.dismiss();
                break;
            case 2:
                // When c is null the click does nothing.
                if (((i_2) target).c != null) {
                    ((p_2) ((ResultCallback) ((i_2) target).c).target).b0("CARD", null);
                }
                break;
            case 3:
                ((o) target).getActivity().onBackPressed();
                break;
            case 4:
                final CardPaymentDetailsFragment fragment = (CardPaymentDetailsFragment) target;
                fragment.getPresenter().launchCardScanner();
                break;
            case 5: {
                final ServiceDatesFragment datesFragment = (ServiceDatesFragment) target;
                final Dialog dialog = datesFragment.timeDialog;
                // Only a time dialog that is showing is dismissed here.
                if (dialog != null && dialog.isShowing()) {
                    datesFragment.timeDialog.dismiss();
                }
                break;
            }
            case 6: {
                final CheckoutInstallmentActivity activity = (CheckoutInstallmentActivity) target;
                Toast.makeText(activity, "TEST !", Toast.LENGTH_SHORT).show();
                // Launches the activity's result launcher with its cardConfig; the outcome goes to
                // whatever callback was registered with resultLauncher.
                activity.resultLauncher.launch(activity.cardConfig);
                break;
            }
            case 7:
                ((Dialog) target).dismiss();
                break;
            default: {
                final HomeHandlerActivity activity = (HomeHandlerActivity) target;
                // A generic VIEW intent lets the system pick an app for the URL's scheme; if none
                // can handle it, startActivity throws ActivityNotFoundException.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppGlobals.EXTERNAL_URL)));
            }
        }
    }
}
