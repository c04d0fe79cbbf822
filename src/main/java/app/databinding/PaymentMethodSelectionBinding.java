/*
 * Plain holder of the payment method selection screen's views: a header binding, three
 * title-and-list pairs for brands, grouped methods and stored tokens, and the total row. The
 * constructor only stores each reference; nothing is inflated, looked up or checked here.
 */
package app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import headerview.HeaderBinding;

/**
 * Views of oppwa_payment_method_selection_fragment.
 */
public final class PaymentMethodSelectionBinding {
    public final ConstraintLayout root;
    public final HeaderBinding header;
    public final TextView brandsTitle;
    public final RecyclerView brandsRecycler;
    public final TextView groupedTitle;
    public final RecyclerView groupedRecycler;
    public final RecyclerView tokensRecycler;
    public final TextView tokensTitle;
    public final TextView totalValue;
    public final LinearLayout totalView;

    /**
     * Within the token pair the recycler comes before the title, unlike the brands and grouped
     * pairs, so arguments must follow this exact order or two views of different types would be
     * swapped.
     */
    public PaymentMethodSelectionBinding(ConstraintLayout root, HeaderBinding header, TextView brandsTitle,
                                         RecyclerView brandsRecycler, TextView groupedTitle, RecyclerView groupedRecycler,
                                         RecyclerView tokensRecycler, TextView tokensTitle, TextView totalValue,
                                         LinearLayout totalView) {
        this.root = root;
        this.header = header;
        this.brandsTitle = brandsTitle;
        this.brandsRecycler = brandsRecycler;
        this.groupedTitle = groupedTitle;
        this.groupedRecycler = groupedRecycler;
        this.tokensRecycler = tokensRecycler;
        this.tokensTitle = tokensTitle;
        this.totalValue = totalValue;
        this.totalView = totalView;
    }
}
