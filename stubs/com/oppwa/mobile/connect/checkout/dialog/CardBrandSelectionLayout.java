package com.oppwa.mobile.connect.checkout.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Stand-in for the vendor checkout SDK's card-brand selection strip (the SDK is not served).
public class CardBrandSelectionLayout extends LinearLayout {
    /** Brands offered and the selected one. */
    public String[] brands = new String[0];
    public String e;
    public a_2 b;

    public CardBrandSelectionLayout(Context context) {
        super(context);
    }

    public CardBrandSelectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(a_2 listener) {
        this.b = listener;
    }

    /** Shows or hides the strip. */
    public void a(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    /** Sets the brands offered and the selected one. */
    public void b(String[] brands, String selected) {
        this.brands = brands;
        this.e = selected;
    }

    /** Hides the strip. */
    public void c() {
        setVisibility(GONE);
    }

    public interface a_2 {
        void c(String brand);
    }
}
