package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvarix.tcs.activity.CheckoutInstallmentActivity;

import java.util.HashMap;

/**
 * Handle click events of each entry in {@link PaymentAdapter}.
 */
public final class CheckoutClickListener implements View.OnClickListener {
    public final PaymentAdapter adapter;
    public final int position;

    /**
     * Constructor for setting required values.
     *
     * @param adapter adapter instance.
     * @param position position of the item clicked.
     */
    public CheckoutClickListener(PaymentAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Failures are printed and the click does nothing.
        try{
            Intent intent = new Intent(adapter.context,
                    CheckoutInstallmentActivity.class);
            HashMap<String, String> model = adapter.items.get(position);
            // Every entry is copied into the Bundle under its own key as a string, as it stands at
            // click time. An empty map gives an empty Bundle.
            Bundle savedData = new Bundle();
            for (String key : model.keySet()) {
                savedData.putString(key, model.get(key));
            }

            // The next screen finds the whole row under "CheckoutData".
            intent.putExtra("CheckoutData", savedData);
            adapter.context.startActivity(intent);

        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
