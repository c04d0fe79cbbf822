/*
 * Routes a click to one of nine screen actions picked by the kind code, casting target to the type
 * each case needs. Depending on the kind, a click can push a fragment carrying a billing address,
 * post payment params as a fragment result, go back, finish an activity, open a request dialog,
 * reset filter state and reopen the main screen, dial a number, or dismiss a dialog. The default
 * clears the session and switches the app to Arabic. A target of the wrong type fails with
 * ClassCastException at click time.
 */
package app.checkout;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.oppwa.mobile.connect.checkout.dialog.b_2;
import com.oppwa.mobile.connect.checkout.dialog.e_2;
import com.oppwa.mobile.connect.checkout.dialog.o;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.CheckoutInstallmentActivity;
import com.norvarix.tcs.activity.SplashpageActivity;

import app.checkout.ui.CheckoutFragment;
import app.dialog.NewRequestDialog;
import app.params.PaymentParams;
import network.NetworkUtils;
import app.profile.CustomerCareFragment;
import app.profile.HelpSupportFragment;
import app.profile.HomeFragment;
import app.profile.UserProfileFragment;
import app.session.AppGlobals;
import app.session.PrefsStore;
import app.state.AppState;
import app.ui.StringBuilders;

import java.util.Locale;

import dranenix.tigerunits.MainActivity;

public final class NavigationClickListener implements View.OnClickListener {

    /**
     * Chooses the switch branch in onClick; target must match the type that branch casts to.
     */
    public final int kind;
    public final Object target;

    public NavigationClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(final View v) {
        switch (kind) {
            case 0:
                final e_2 fragment = (e_2) target;
                final Bundle bundle = new Bundle();
                // The address travels in the new fragment's arguments under BILLING_ADDRESS_KEY,
                // the same key name ResultDispatcher kind 1 reads from the b_2 fragment result.
                bundle.putParcelable("BILLING_ADDRESS_KEY", fragment.y);

                final FragmentManager fragmentManager = fragment.getParentFragmentManager();
                // add rather than replace keeps the current fragment underneath R.id.container,
                // and the back-stack entry named after b_2 lets Back pop it off again.
                fragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .setCustomAnimations(R.anim.opp_fragment_in, R.anim.opp_fragment_out)
                        .add(
                                R.id.container,
                                b_2.class,
                                bundle
                        )
                        .addToBackStack(b_2.class.getName())
                        .commit();
                break;
            case 1:
                final o o = (o) target;
                // When a0 returns null nothing is posted, so the click has no effect.
                final PaymentParams params = o.a0();
                if (params != null) {
                    // The tokenized flag is true exactly when field i is non-null.
                    final boolean tokenized = o.i != null;
                    final FragmentManager manager = o.getParentFragmentManager();
                    final String key = o.class.getName();
                    final Bundle returnedBundle = new Bundle();
                    returnedBundle.putParcelable("PAYMENT_PARAMS_RESULT_KEY", params);
                    returnedBundle.putBoolean("TOKENIZED_RESULT_KEY", tokenized);
                    // Posted under o's class name, so a listener must register with that same key
                    // to receive the params and the tokenized flag.
                    manager.setFragmentResult(key, returnedBundle);
                }
                break;
            case 2:
                ((CheckoutFragment) target).requireActivity().onBackPressed();
                break;
            case 3:
                ((CheckoutInstallmentActivity) target).finish();
                break;
            case 4: {
                final CustomerCareFragment careFragment = (CustomerCareFragment) target;
                // Opens the full-screen dialog in AppGlobals.NEW_REQUEST_MODE through a fresh
                // transaction from the parent manager, tagged "FullScreenNewRequest".
                final DialogFragment requestDialog = new NewRequestDialog(careFragment.getActivity(), AppGlobals.NEW_REQUEST_MODE);
                requestDialog.show(careFragment.getParentFragmentManager().beginTransaction(), "FullScreenNewRequest");
                break;
            }
            case 5: {
                final HomeFragment home = (HomeFragment) target;
                // Without a network connection the click does nothing: AppState keeps its values
                // and no screen opens.
                if (NetworkUtils.isNetworkAvailable(home.getContext())) {
                    // Reset the stored filter state before reopening the main screen.
                    AppState.selectedProjects.clear();
                    AppState.selectedTypes.clear();
                    AppState.selectedStatuses.clear();
                    AppState.selectedFloors.clear();
                    AppState.selectedCities.clear();
                    // One Boolean.FALSE is assigned to all five all-selected flags and also to the
                    // dark mode and sync flags, so those two settings are reset as well.
                    final Boolean no = Boolean.FALSE;
                    AppState.allProjectsSelected = no;
                    AppState.allTypesSelected = no;
                    AppState.allStatusesSelected = no;
                    AppState.allFloorsSelected = no;
                    AppState.allCitiesSelected = no;
                    // Price, size, unit and order filters go back to empty strings, not null.
                    AppState.minPrice = "";
                    AppState.maxPrice = "";
                    AppState.maxSize = "";
                    AppState.minSize = "";
                    AppState.unitNumber = "";
                    AppState.orderType = "";
                    AppState.darkModeEnabled = no;
                    AppState.syncEnabled = no;
                    home.startActivity(new Intent(home.getContext(), MainActivity.class));
                }
                break;
            }
            case 6: {
                final HelpSupportFragment help = (HelpSupportFragment) target;
                final Intent intent = new Intent("android.intent.action.DIAL");
                // Builds a tel: URI from help.title; ACTION_DIAL opens the dialer with the number
                // filled in but does not place the call.
                intent.setData(Uri.parse(StringBuilders.start("tel:").append(help.title).toString()));
                help.startActivity(intent);
                break;
            }
            case 7:
                ((Dialog) target).dismiss();
                break;
            default: {
                // Switch the app to Arabic and restart from the splash screen.
                final UserProfileFragment profile = (UserProfileFragment) target;
                // Access token, refresh token and id are overwritten with empty strings before the
                // language changes.
                final PrefsStore prefs = profile.session;
                prefs.setAccessToken("");
                profile.session.setRefreshToken("");
                profile.session.setId("");
                final Locale locale = new Locale("ar");
                final Configuration configuration = new Configuration();
                final int sdkInt = Build.VERSION.SDK_INT;
                // Above API 24 a new Configuration holding only the Arabic locale is applied to
                // the activity's base-context resources; otherwise the fragment's current
                // Configuration object has its locale set and is applied in place.
                if (sdkInt > 24) {
                    configuration.setLocale(locale);
                    profile.getActivity().getBaseContext().getResources()
                            .updateConfiguration(configuration,
                                    profile.getActivity().getBaseContext().getResources().getDisplayMetrics());
                } else {
                    final Resources resources = profile.getResources();
                    final Configuration currentConfiguration = resources.getConfiguration();
                    final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    currentConfiguration.setLocale(locale);
                    if (sdkInt > 24) {
                        profile.getActivity().getApplicationContext().createConfigurationContext(currentConfiguration);
                    } else {
                        resources.updateConfiguration(currentConfiguration, displayMetrics);
                    }
                }
                // Stores the language choice as AppGlobals.ARABIC alongside the cleared tokens.
                profile.session.setAppLanguage(AppGlobals.ARABIC);
                final Intent intent = new Intent(profile.getActivity(), SplashpageActivity.class);
                profile.startActivity(intent);
                // finishAffinity closes this activity and those below it with the same affinity,
                // so Back cannot return to the old screens and the splash screen is the restart
                // point.
                profile.getActivity().finishAffinity();
            }
        }
    }
}
