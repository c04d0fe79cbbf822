package callbacks;

import com.oppwa.mobile.connect.checkout.dialog.CardBrandSelectionLayout;
import com.oppwa.mobile.connect.checkout.dialog.h0_2;

import app.checkout.ItemListAdapter;
import ui.cardpayment.CardPaymentDetailsFragment;

/**
 * Holds the object a list or brand-strip callback reports to (target, also read as dialog). kind
 * 7: item clicks of an ItemListAdapter (read by ClickHandler); kind 10: a brand picked in the
 * card-brand strip of a CardPaymentDetailsFragment.
 */
public class PresenterHolder implements ItemListAdapter.ItemViewHolder.ItemClickListener,
        CardBrandSelectionLayout.a_2, h0_2.a_2 {
    public final Object target;
    public final Object dialog;
    public final int kind;

    public PresenterHolder(Object target, int kind) {
        this.target = target;
        this.dialog = target;
        this.kind = kind;
    }

    /** kind 7: the item at the clicked position goes to the adapter's selection listener. */
    @Override
    public void onItemClick(int position) {
        ItemListAdapter adapter = (ItemListAdapter) target;
        if (position >= 0 && position < adapter.items.length) {
            adapter.itemSelectionListener.select(adapter.items[position]);
        }
    }

    @Override
    public void c(String brand) {
        ((CardPaymentDetailsFragment) target).setCardBrand(brand);
    }
}
