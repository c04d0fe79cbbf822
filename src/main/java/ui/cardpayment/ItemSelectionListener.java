/*
 * Sends the spinner's selected installment count to the presenter on each selection; the cast
 * needs Integer items, which the installment adapter supplies. Clearing the selection does
 * nothing.
 */
package ui.cardpayment;

import android.view.View;
import android.widget.AdapterView;

  public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    public final CardPaymentDetailsFragment fragment;

    public ItemSelectionListener(CardPaymentDetailsFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      fragment.getPresenter()
          .setInstallments((Integer) parent.getSelectedItem());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
  }
