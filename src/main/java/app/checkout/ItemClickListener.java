package app.checkout;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.MessageDetailNewActivity;
import com.norvarix.tcs.activity.UnitsExpandableActivity;
import com.oppwa.mobile.connect.checkout.dialog.CardBrandSelectionLayout;

import app.profile.HelpSupportFragment;
import app.profile.HomeFragment;
import checkoutcore.PaymentPresenter;
import ui.cardpayment.CardPaymentDetailsFragment;

/**
 * One click listener for several buttons; kind fixes the type of target. 3: the checkout header's
 * action button (the presenter ends the checkout); 4: the brand arrow of the card form (shows or
 * hides the brand strip); 7: the home screen's "my units" header; 8: the help screen's chat row.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ItemClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 3:
                ((PaymentPresenter) target).cancelCheckout();
                break;
            case 4: {
                CardBrandSelectionLayout layout = ((CardPaymentDetailsFragment) target).binding.cardBrandSelectionLayout;
                layout.a(layout.getVisibility() != View.VISIBLE);
                break;
            }
            case 7: {
                HomeFragment home = (HomeFragment) target;
                home.startActivity(new Intent(home.getContext(), UnitsExpandableActivity.class)
                        .putExtra("name", home.getString(R.string.my_units)));
                break;
            }
            default: {
                HelpSupportFragment help = (HelpSupportFragment) target;
                help.startActivity(new Intent(help.getContext(), MessageDetailNewActivity.class));
            }
        }
    }
}
