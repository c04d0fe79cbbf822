/*
 * Binds payment rows, each a map of string fields, into a RecyclerView showing date, status, type
 * and amount. All four texts can be coloured from an optional Color value. The holder records each
 * view's inflated colours once, and every bind restores them before applying the item's colour, so
 * a recycled row does not keep another row's colour. Each bind also gives the pay button a
 * listener that holds this adapter and the row's position.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class PaymentAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<HashMap<String, String>> items;

    /**
     * Looks up the row's views once per inflated layout. The four ColorStateLists are read here,
     * before any bind has changed them.
     */
    public final class PaymentViewHolder extends RecyclerView.ViewHolder {
        public TextView amountView;
        public TextView dateView;
        public Button payButton;
        public TextView statusView;
        public TextView typeView;
        private final ColorStateList defaultStatusColors;
        private final ColorStateList defaultDateColors;
        private final ColorStateList defaultTypeColors;
        private final ColorStateList defaultAmountColors;

        public PaymentViewHolder(View view) {
            super(view);
            this.dateView = view.findViewById(R.id.textView155);
            this.typeView = view.findViewById(R.id.textView7);
            this.statusView = view.findViewById(R.id.textView156);
            this.amountView = view.findViewById(R.id.textView8);
            this.payButton = view.findViewById(R.id.payBtn);
            this.defaultStatusColors = this.statusView.getTextColors();
            this.defaultDateColors = this.dateView.getTextColors();
            this.defaultTypeColors = this.typeView.getTextColors();
            this.defaultAmountColors = this.amountView.getTextColors();
        }
    }

    public PaymentAdapter(Context context, ArrayList<HashMap<String, String>> paymentItems) {
        // The empty list is replaced at once by the caller's list, which is kept by reference.
        this.items = new ArrayList<>();
        this.context = context;
        this.items = paymentItems;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentViewHolder(ViewInflater.inflate(parent, R.layout.item_payment_new, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PaymentViewHolder paymentHolder = (PaymentViewHolder) holder;
        paymentHolder.dateView.setText(items.get(position).get("Date"));
        paymentHolder.statusView.setText(items.get(position).get("Status"));
        paymentHolder.typeView.setText(items.get(position).get("Type"));
        paymentHolder.amountView.setText(items.get(position).get("Amount"));
        String str = items.get(position).get("Color");
        // Color must be present, because a missing key makes this throw NullPointerException
        // before any colour is applied.
        Objects.requireNonNull(str);
        // Restores the inflated colours first; without this step, a row reused from one with a
        // colour would keep that colour when its new item has none.
        paymentHolder.statusView.setTextColor(paymentHolder.defaultStatusColors);
        paymentHolder.dateView.setTextColor(paymentHolder.defaultDateColors);
        paymentHolder.typeView.setTextColor(paymentHolder.defaultTypeColors);
        paymentHolder.amountView.setTextColor(paymentHolder.defaultAmountColors);
        // Both the literal text "null" and an empty string mean no colour, while a value such as
        // "#336699" colours all four views alike.
        if (!str.equals("null")) {
            str = items.get(position).get("Color");
            Objects.requireNonNull(str);
            if (!str.equals("")) {
                // parseColor accepts forms like "#FF0000" and throws on a malformed value. When
                // colouring is skipped the row shows the colours it was inflated with.
                paymentHolder.statusView.setTextColor(Color.parseColor(items.get(position).get("Color")));
                paymentHolder.dateView.setTextColor(Color.parseColor(items.get(position).get("Color")));
                paymentHolder.typeView.setTextColor(Color.parseColor(items.get(position).get("Color")));
                paymentHolder.amountView.setTextColor(Color.parseColor(items.get(position).get("Color")));
            }
        }
        // A new listener is built on every bind and captures this adapter and the position being
        // bound.
        paymentHolder.payButton.setOnClickListener(new CheckoutClickListener(this, position));
    }

    @Override
    public final int getItemCount() {
        // The row count follows the caller's list, and changes to that list show only after the
        // caller notifies the adapter.
        return this.items.size();
    }
}
