/*
 * Applies one of four results to a stored target, chosen by kind. Kind 0 stores a CheckoutInfo in
 * a Bundle, kind 1 registers a billing-address listener on a fragment's child manager, and kind 2
 * shows a loaded bitmap in a list row. Any other kind puts the value into a Map under
 * bankAccount.number. Kind 2 and the default mirror ResultHandler's, except for the map key.
 */
package app.checkout;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.oppwa.mobile.connect.checkout.dialog.b_2;

import app.binding.ImageRowBinding;
import model.CheckoutInfo;

import ui.cardpayment.CardPaymentDetailsFragment;

import java.util.Map;
import java.util.function.Consumer;

public final class ResultDispatcher implements Consumer {

    public final int kind;
    public final Object target;

    public ResultDispatcher(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(final Object param) {
        switch (kind) {
            case 0:
                ((Bundle) target).putParcelable("checkoutInfo", (CheckoutInfo) param);
                break;
            case 1: {
                final CardPaymentDetailsFragment fragment = (CardPaymentDetailsFragment) target;
                ((Fragment) param).getChildFragmentManager()
                        .setFragmentResultListener(b_2.class.getName(), fragment, (key, result) -> fragment.showBillingAddress(result.getParcelable("BILLING_ADDRESS_KEY")));
                break;
            }
            case 2: {
                final ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) target;
                ((ImageRowBinding) holder.binding).image.setImageBitmap((Bitmap) param);
                ((ImageRowBinding) holder.binding).placeholder.setVisibility(View.GONE);
                break;
            }
            default:
                ((Map) target).put("bankAccount.number", param);
        }
    }
}
