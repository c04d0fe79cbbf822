/*
 * Forwards each check-box change to the fragment's presenter as the remember-card setting;
 * getPresenter throws if no presenter has been set yet.
 */
package ui.cardpayment;

import android.widget.CompoundButton;

  public final class CardCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CardPaymentDetailsFragment fragment;

    public CardCheckedListener(CardPaymentDetailsFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      fragment.getPresenter()
          .setRememberCard(isChecked);
    }
  }
