/*
 * onClick chooses a behaviour by the action index fixed at construction and casts target to the
 * type that behaviour expects, so index and target must match or a ClassCastException follows. The
 * behaviours call methods on b_2 or e_2 targets, post a fragment result, run an ActionHandler,
 * open NFC settings, the Instagram URL or the alerts screen, or compose a support email. Any
 * unmatched index falls back to dismissing a Dialog.
 */
package app.checkout;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.oppwa.mobile.connect.checkout.dialog.b_2;
import com.oppwa.mobile.connect.checkout.dialog.e_2;
import com.oppwa.mobile.connect.core.nfc.ui.NfcCardReaderActivity;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.AlertActivity;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

import app.handlers.ActionHandler;
import app.profile.HelpSupportFragment;
import app.profile.HomeFragment;
import app.session.AppGlobals;

/*
Single click listener that runs one of several actions, chosen by an index, on a target object.
 */

public final class DispatchingClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    /**
     * Create a click listener that will dispatch the click to a predefined action.
     * @param target The object the action works on.
     * @param action Selects which action runs on click.
     */
    public DispatchingClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 1:
                ((e_2) target).r.a(null);
                break;
            case 2:
                OrderSummaryFragment fragment = ((OrderSummaryFragment)target);
                // An empty bundle is posted under OrderSummaryFragment's class name, so only a
                // listener registered on the parent fragment manager with that key receives it.
                fragment.getParentFragmentManager().setFragmentResult(OrderSummaryFragment.class.getName(), new Bundle());
                break;
            case 3:
                ActionHandler listener = ((ActionHandler)target);
                listener.performAction();
                break;
            case 4:
                ((NfcCardReaderActivity) target).startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                break;
            case 0:
                b_2 checkoutDialog = (b_2) target;
                checkoutDialog.f0();
                break;
            case 5:
                ((HomeHandlerActivity) target).startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse(AppGlobals.instagramUrl)));
                break;
            case 6:
                HomeFragment obj = ((HomeFragment) target);
                // The alerts screen gets the localized alerts string as its "name" extra.
                obj.startActivity(new Intent(obj.getContext(), AlertActivity.class).putExtra("name" ,obj.getString(R.string.alerts)));
                break;
            case 7:{
                HelpSupportFragment helpFragment = (HelpSupportFragment) target;
                // The help fragment's subtitle field is used as the recipient address.
                String getEmail = helpFragment.subtitle;
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getEmail});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.setType("text/plain");
                    // Inside the try, so a failure to start the send intent is printed instead of
                    // crashing the click.
                    helpFragment.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Every other index, including negative ones, treats the target as a Dialog and
            // dismisses it.
            default:
                ((Dialog) target).dismiss();
                break;

        }
    }
}
