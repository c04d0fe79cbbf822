/*
 * Base for checkout screens that offer a single-choice list of options supplied by a subclass.
 * onCreateView inflates the list layout, and onViewCreated looks up the list, content and progress
 * views. setupOptionList and showContent therefore work only after onViewCreated has run.
 * setupOptionList builds the adapter, registers OptionClickListener and preselects the first
 * option; showContent swaps the progress view for the content.
 */
package app.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvarix.tcs.R;

public abstract class PaymentListFragment extends com.oppwa.mobile.connect.checkout.dialog.o {
   public ListView listView;
   public PaymentOptionAdapter adapter;
   public RelativeLayout paymentInfoView;
   public RelativeLayout progressView;

   /**
    * Calling this again replaces the adapter and resets the selection to the first option.
    */
   public final void setupOptionList() {
      PaymentOptionAdapter optionAdapter = new PaymentOptionAdapter(this.getContext(), this.getPaymentOptions());
      this.adapter = optionAdapter;
      this.listView.setAdapter(optionAdapter);
      ListView list = this.listView;
      OptionClickListener clickListener = new OptionClickListener(this);
      list.setOnItemClickListener(clickListener);
      this.adapter.selectedIndex = 0;
   }

   public final void showContent() {
      this.progressView.setVisibility(View.GONE);
      this.paymentInfoView.setVisibility(View.VISIBLE);
   }

   public abstract PaymentOptionAdapter.PaymentOption[] getPaymentOptions();

   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.opp_fragment_list_payment_info, container, false);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.listView = view.findViewById(R.id.list_view);
      this.paymentInfoView = view.findViewById(R.id.list_payment_info_view);
      this.progressView = view.findViewById(R.id.progress_view);
   }
}
