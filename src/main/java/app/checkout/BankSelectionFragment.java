/*
 * Shows a bank-selection list for the checkout held in params, loading the options off the UI
 * thread. onViewCreated sets the title, shows the progress view, hides the payment info and starts
 * a thread running a ProviderTask with a provider built from the checkout mode and id, with this
 * fragment as the callback. Loaded banks reach onBanksLoaded and are handed to the UI thread.
 * getSelectedBank turns the adapter's selected index into BankPaymentParams.
 */
package app.checkout;

import android.os.Bundle;
import android.view.View;

import com.oppwa.mobile.connect.provider.d_2;
import com.oppwa.mobile.connect.provider.f_2;
import com.norvarix.tcs.R;

import app.banking.BankPaymentParams;
import errors.PaymentException;
import app.params.PaymentParams;
import app.tasks.ProviderTask;

/*
This screen shows the options of bank.
*/
public class BankSelectionFragment extends PaymentListFragment implements d_2 {

    public static final int DEFAULT_POSITION = 0;

    public PaymentOptionAdapter.PaymentOption[] banks = null;

    @Override
    public PaymentOptionAdapter.PaymentOption[] getPaymentOptions() {
        // Null until assigned, so the list has no options before then.
        return banks;
    }

    @Override
    public PaymentParams getSelectedBank() {

        try {
            String checkoutId = params.checkoutId;
            // The option's value at the adapter's selected index is used as the bank id.
            String bankId = ((PaymentOptionAdapter.PaymentOption) listView.getItemAtPosition(adapter.selectedIndex)).value;
            return new BankPaymentParams(checkoutId, bankId);
        } catch (PaymentException e) {
            // A PaymentException while building the params gives null instead of propagating.
            return null;
        }
    }

    /** The provider's banks (name to id) are shown on the UI thread. */
    @Override
    public void onBanksLoaded(java.util.Map<String, String> banks) {
        // View updates must happen on the UI thread, so the handling is posted there.
        requireActivity().runOnUiThread(new ui.host.TaskRunnable(this, banks, 10));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a title view the title goes through showTitle; otherwise the existing view's
        // text is replaced.
        if(titleView == null){
            showTitle(R.string.checkout_layout_text_select_bank);
        }
        else {
            titleView.setText(R.string.checkout_layout_text_select_bank);
        }

        progressView.setVisibility(View.VISIBLE);
        paymentInfoView.setVisibility(View.GONE);

        f_2 provider = new f_2(getContext(), params.mode);
        String checkoutId = params.checkoutId;
        Thread thread = new Thread(new ProviderTask(provider, checkoutId, this, 2));
        thread.start();
    }
}
