/*
 * Passes a checkbox's new checked value straight to setStorePaymentDetails on the presenter given
 * at construction. DirectDebitSepaFragment attaches one only when the confirmation mode is PROMPT.
 */
package app.checkout.ui;

import android.widget.CompoundButton;

import directdebit.DirectDebitPresenter;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final DirectDebitPresenter presenter;

    public CheckedChangeListener(DirectDebitPresenter directDebitPresenter) {
        this.presenter = directDebitPresenter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        DirectDebitPresenter directDebitPresenter = presenter;
        int i = DirectDebitSepaFragment.INIT_MARKER;
        directDebitPresenter.setStorePaymentDetails(z);
    }
}
