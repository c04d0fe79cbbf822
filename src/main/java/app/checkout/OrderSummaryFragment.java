/*
 * Shows the order review screen from an OrderSummary and a currency that onCreate reads from the
 * fragment arguments. onCreateView inflates the layout and keeps the inflater. onViewCreated
 * reuses that inflater to add one row per item amount; it also fills in the card description,
 * brand logo, optional shipping address and formatted total, and wires the pay button. The
 * lifecycle order matters: order must be set in onCreate before onViewCreated reads it, and a
 * missing argument Bundle leaves order null.
 */
package app.checkout;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oppwa.mobile.connect.checkout.dialog.l_2;
import com.norvarix.tcs.R;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * This class is responsible for creating and inflating the order summary fragment and all required views.
 */
public class OrderSummaryFragment extends BaseCheckoutFragment {

    /**
     * Saved in onCreateView so onViewCreated can inflate the item rows with it.
     */
    public LayoutInflater inflater;

    public OrderSummary order;
    public String currency;

    @Override
    public View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState
    ) {
        this.inflater = inflater;

        return inflater.inflate(R.layout.opp_fragment_order_summary, container, false);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // The caller must build the arguments with these exact EXTRA_ key names, or order and
            // currency stay null.
            order = bundle.getParcelable("com.oppwa.mobile.connect.checkout.dialog.EXTRA_ORDER_SUMMARY");
            currency = bundle.getString("com.oppwa.mobile.connect.checkout.dialog.EXTRA_CURRENCY");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView.setText(R.string.checkout_order_review);

        final TextView cardDescriptionView = view.findViewById(R.id.card_description);
        cardDescriptionView.setText(order.description);

        final Bitmap brandLogo = l_2.d(getContext()).c(order.brand);
        final ImageView brandLogoView = view.findViewById(R.id.brand_logo);
        brandLogoView.setImageBitmap(brandLogo);

        final View addressLayoutView = view.findViewById(R.id.shipping_address_layout);
        // A null or empty shipping address hides the whole address layout; otherwise only the text
        // is set and the layout keeps its XML visibility.
        if (TextUtils.isEmpty(order.shippingAddress)) {
            addressLayoutView.setVisibility(View.GONE);
        } else {
            final TextView addressView = view.findViewById(R.id.shipping_address);
            addressView.setText(order.shippingAddress);
        }

        final TextView totalAmountView = view.findViewById(R.id.total_amount_value);
        // The total is formatted with the currency code taken from the arguments.
        totalAmountView.setText(UiUtils.formatCurrency(order.total, currency));

        final LinkedHashMap<String, Double> itemAmounts = order.itemAmounts;
        // With no items the divider under the total is hidden and no rows are added.
        if (itemAmounts.isEmpty()) {
            view.findViewById(R.id.total_amount_divider).setVisibility(View.GONE);
        } else {
            final LinearLayout orderDetailsLayout = view.findViewById(R.id.order_details_layout);
            final Set<String> keys = itemAmounts.keySet();
            for (final String key : keys) {
                final Double itemAmount = itemAmounts.get(key);
                // Entries whose amount is null are skipped and get no row.
                if (itemAmount != null) {
                    final String itemAmountString = UiUtils.formatCurrency(itemAmount, currency);

                    @SuppressLint("InflateParams") final LinearLayout orderDetailsItemView =
                            (LinearLayout) inflater.inflate(R.layout.opp_item_order_details, null);

                    // This local titleView shadows the inherited title field inside the loop only.
                    final TextView titleView = orderDetailsItemView.findViewById(R.id.order_item_title);
                    final TextView amountView = orderDetailsItemView.findViewById(R.id.order_item_amount);

                    titleView.setText(key);
                    amountView.setText(itemAmountString);

                    orderDetailsLayout.addView(orderDetailsItemView);
                }
            }
        }

        final Button button = view.findViewById(R.id.payment_button);
        button.setText(R.string.checkout_layout_text_pay);
        // Kind 2 of DispatchingClickListener handles the pay click, with this fragment as its
        // target.
        button.setOnClickListener(new DispatchingClickListener(this, 2));
    }
}
