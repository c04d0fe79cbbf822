/*
 * Hides a card brand selection layout, then passes the stored value and 0 to
 * HeightAnimator.animateHeight. INVISIBLE keeps the view's space in the layout, so the height
 * change still controls how much room it takes.
 */
package app.checkout;

import android.view.View;

import com.oppwa.mobile.connect.checkout.dialog.CardBrandSelectionLayout;

public final class BrandLayoutUpdater implements Runnable {

    public final CardBrandSelectionLayout layout;
    public final int value;

    public BrandLayoutUpdater(final CardBrandSelectionLayout layout, final int value) {
        this.layout = layout;
        this.value = value;
    }

    @Override
    public void run() {
        layout.setVisibility(View.INVISIBLE);
        HeightAnimator.animateHeight(layout, value, 0);
    }
}
