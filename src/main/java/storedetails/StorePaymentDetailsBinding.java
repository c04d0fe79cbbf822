package storedetails;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.norvarix.tcs.R;

/**
 * View binding of the "store payment details" block (layout opp_layout_store_payment_details):
 * the block itself (container) and its check box.
 */
public final class StorePaymentDetailsBinding {
    public final LinearLayout container;
    public final AppCompatCheckBox checkBox;

    private StorePaymentDetailsBinding(LinearLayout container, AppCompatCheckBox checkBox) {
        this.container = container;
        this.checkBox = checkBox;
    }

    public LinearLayout getRoot() {
        return container;
    }

    /** Binds an inflated block (its root is the container); throws when the check box is missing. */
    public static StorePaymentDetailsBinding bind(View root) {
        AppCompatCheckBox checkBox = root.findViewById(R.id.store_payment_details_checkbox);
        if (checkBox == null) {
            throw new NullPointerException("Missing required view in store payment details: " + root.getResources().getResourceName(root.getId()));
        }
        return new StorePaymentDetailsBinding((LinearLayout) root, checkBox);
    }
}
