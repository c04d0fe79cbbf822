package com.oppwa.mobile.connect.checkout.dialog;

import android.widget.Button;
import android.widget.TextView;

import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;

import app.params.PaymentParams;

// Stand-in for the vendor checkout SDK's base payment-info fragment (obfuscated name kept as the
// app's code calls it). Holds the checkout settings, the flow, the brand and the pay button.
public abstract class o extends PaymentFormFragment {
    /** Checkout settings: a_5 checkout id, d confirmation mode, N MB WAY config. */
    public CheckoutSettings e = new CheckoutSettings();
    /** The checkout flow; f.a is the endpoint path ("/registration", "/omnitoken", ...). */
    public Flow f = new Flow();
    /** The payment brand shown by this fragment. */
    public String h;
    /** The stored payment token, or null when paying with new details. */
    public Object i;
    /** The pay button. */
    public Button l;
    /** The same settings under the names used by the list fragments. */
    public CheckoutSettings params = e;
    public TextView titleView;

    /** Finds the header title and the pay button; the pay button hands a0() to the checkout. */
    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        android.view.View title = view.findViewById(com.norvarix.tcs.R.id.header_title);
        if (title instanceof TextView) {
            titleView = (TextView) title;
        }
        android.view.View pay = view.findViewById(com.norvarix.tcs.R.id.payment_button_pay);
        if (pay instanceof Button) {
            l = (Button) pay;
            l.setOnClickListener(new app.checkout.NavigationClickListener(this, 1));
        }
    }

    /** Collects the payment parameters; the list fragments answer with the selected option. */
    public PaymentParams a0() {
        return getSelectedBank();
    }

    public PaymentParams getSelectedBank() {
        return null;
    }

    /** Called when the logo of a brand has been loaded. */
    public void W(String brand) {
    }

    public void showTitle(int resId) {
        if (titleView == null && getActivity() != null) {
            titleView = new TextView(getActivity());
        }
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public static final class Flow {
        public String a;
    }
}
