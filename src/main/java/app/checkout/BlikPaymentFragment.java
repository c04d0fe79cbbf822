/*
 * Shows the BLIK code entry screen inside the checkout dialog and turns a valid code into payment
 * parameters. onCreateView builds a BlikBinding from the inflated layout. onViewCreated wires the
 * view model, restores the saved transaction and processing flag, and then either re-enters the
 * processing state or focuses the code field after a delay. a0 validates the code, locks the
 * screen and builds CardPaymentParams. Results go to the parent fragment manager, keyed by this
 * class's name, through deliverResult.
 */
package app.checkout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.lifecycle.ViewModelProvider;

import app.binding.BlikBinding;
import app.blik.CardPaymentParams;
import paymentbutton.PaymentButtonBinding;
import errors.PaymentException;
import headerview.HeaderBinding;
import paymentinfo.PaymentInfoBinding;
import app.params.PaymentParams;
import errors.PaymentError;
import app.view.ViewFinder;

import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutEditText;
import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutTextView;
import com.norvarix.tcs.R;

import java.util.Optional;
import java.util.regex.Pattern;

public class BlikPaymentFragment extends com.oppwa.mobile.connect.checkout.dialog.o {
   /**
    * Shared by all instances. BlikCodeValidator compiles it on first use, so it stays null until
    * the first validation.
    */
   public static Pattern digitPattern;
   /**
    * Set only in onCreateView; getBinding throws while it is still null.
    */
   public BlikBinding binding;
   public BlikViewModel viewModel;
   /**
    * Written to the instance state under "transaction" and read back by ProcessingFunction kind 0.
    */
   public com.oppwa.mobile.connect.provider.k_2 transaction;
   /**
    * Becomes true in enterProcessingState and is saved under "isProcessing". When it is restored
    * as true, onViewCreated locks the screen again.
    */
   public boolean processing;

   public final void clearCodeError() {
      // INVISIBLE rather than GONE keeps the helper's space, so the layout does not shift when an
      // error is shown.
      this.getBinding().blikHelperTextView.setText("");
      this.getBinding().blikHelperTextView.setVisibility(View.INVISIBLE);
   }

   /**
    * Locks the screen for a running payment: it sets processing, hides l and the header buttons,
    * clears focus and the keyboard from the code field, and shows the progress and overlap views.
    * restoreInputState reverses the header and overlay changes but leaves processing and l
    * untouched.
    */
   public final void enterProcessingState() {
      this.processing = true;
      this.l.setVisibility(View.GONE);
      this.getBinding().header.backButton.setVisibility(View.GONE);
      this.getBinding().header.closeButton.setVisibility(View.GONE);
      this.getBinding().blikCode.clearFocus();
      ((InputMethodManager)this.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getBinding().blikCode.getWindowToken(), 0);
      this.getBinding().progressView.setVisibility(View.VISIBLE);
      this.getBinding().overlapView.setVisibility(View.VISIBLE);
   }

   public final BlikBinding getBinding() {
      // Throws whatever ErrorSupplier2.bindingNullError supplies when called before onCreateView
      // has stored a binding.
      return (BlikBinding)Optional.ofNullable(this.binding).orElseThrow(ErrorSupplier2.bindingNullError);
   }

   public final String getBlikCode() {
      // Yields null when the field has no Editable; otherwise yields its text as a String.
      return (String)Optional.ofNullable(this.getBinding().blikCode.getText()).map(FieldExtractor.editableTextReader).orElse(null);
   }

   public final boolean isCodeValid() {
      // Null text gives false. Otherwise the six-digit match result is passed through
      // BlikCodeMapper kind 1, and that mapper's output is returned as the Boolean.
      return (Boolean)Optional.ofNullable(this.getBlikCode()).map(new BlikCodeValidator(this)).map(new BlikCodeMapper(this, 1)).orElse(false);
   }

   /**
    * Shows the header buttons and hides the progress and overlap views; the processing flag is not
    * reset. onViewCreated calls this first and then relocks the screen if a payment was running.
    */
   public final void restoreInputState() {
      this.getBinding().header.backButton.setVisibility(View.VISIBLE);
      this.getBinding().header.closeButton.setVisibility(View.VISIBLE);
      this.getBinding().progressView.setVisibility(View.GONE);
      this.getBinding().overlapView.setVisibility(View.GONE);
   }

   public final void showCodeError() {
      this.getBinding().blikHelperTextView.setText(R.string.checkout_error_blik_code_error);
      this.getBinding().blikHelperTextView.setVisibility(View.VISIBLE);
   }

   /**
    * Returns null without changing the screen when the code is not six digits. Otherwise it locks
    * the screen and builds CardPaymentParams from e.a_5 and the code. If that constructor throws
    * PaymentException, the result is also null, and the screen stays in the processing state.
    */
   public final PaymentParams a0() {
      PaymentParams params;
      if (!this.isCodeValid()) {
         params = null;
      } else {
         this.enterProcessingState();
         try {
            params = new CardPaymentParams(e.a_5, this.getBlikCode());
         } catch (PaymentException paymentException) {
            params = null;
         }
      }

      return params;
   }

   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment framework attaches the returned view itself.
      View inflatedView = inflater.inflate(R.layout.opp_fragment_blik_payment_info, container, false);
      // viewId follows the lookup in progress so a missing view can be named.
      int viewId = R.id.blik_code;
      CheckoutEditText blikCode = ViewFinder.find(inflatedView, R.id.blik_code);
      if (blikCode != null) {
         viewId = R.id.blik_helper_text_view;
         CheckoutTextView blikHelperTextView = ViewFinder.find(inflatedView, R.id.blik_helper_text_view);
         if (blikHelperTextView != null) {
            viewId = R.id.blik_label_text_view;
            CheckoutTextView blikLabelTextView = ViewFinder.find(inflatedView, R.id.blik_label_text_view);
            if (blikLabelTextView != null) {
               viewId = R.id.blik_logo;
               ImageView blikLogo = ViewFinder.find(inflatedView, R.id.blik_logo);
               if (blikLogo != null) {
                  viewId = R.id.header;
                  View header = ViewFinder.find(inflatedView, R.id.header);
                  if (header != null) {
                     HeaderBinding headerBinding = HeaderBinding.bind(header);
                     viewId = R.id.overlap_view;
                     View overlapView = ViewFinder.find(inflatedView, R.id.overlap_view);
                     if (overlapView != null) {
                        viewId = R.id.payment_button_layout;
                        View paymentButtonLayout = ViewFinder.find(inflatedView, R.id.payment_button_layout);
                        if (paymentButtonLayout != null) {
                           // Bound only to require that the button layout's children exist; the
                           // resulting binding is not stored.
                           PaymentButtonBinding.bind(paymentButtonLayout);
                           viewId = R.id.payment_info_header;
                           View paymentInfoHeader = ViewFinder.find(inflatedView, R.id.payment_info_header);
                           if (paymentInfoHeader != null) {
                              PaymentInfoBinding paymentInfoBinding = PaymentInfoBinding.bind(paymentInfoHeader);
                              viewId = R.id.payment_info_scroll_view;
                              ScrollView paymentInfoScrollView = ViewFinder.find(inflatedView, R.id.payment_info_scroll_view);
                              if (paymentInfoScrollView != null) {
                                 viewId = R.id.progress_bar;
                                 // Looked up only to require its presence; BlikBinding is not
                                 // given the progress bar.
                                 ProgressBar progressBar = ViewFinder.find(inflatedView, R.id.progress_bar);
                                 if (progressBar != null) {
                                    viewId = R.id.progress_view;
                                    RelativeLayout progressView = ViewFinder.find(inflatedView, R.id.progress_view);
                                    if (progressView != null) {
                                       // The layout root must be a RelativeLayout for this cast;
                                       // the binding keeps the found views together with the
                                       // nested header and payment-info bindings.
                                       RelativeLayout root = (RelativeLayout)inflatedView;
                                       this.binding = new BlikBinding(root, blikCode, blikHelperTextView, blikLabelTextView, blikLogo, headerBinding, overlapView, paymentInfoBinding, progressView);
                                       return root;
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only when a lookup returned null, and viewId then names that view. For example, if
      // blik_logo is missing, the message carries blik_logo's resource name.
      String resourceName = inflatedView.getResources().getResourceName(viewId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // A factory is needed because BlikViewModel's constructor takes a Context.
      BlikViewModel.ViewModelFactory viewModelFactory = new BlikViewModel.ViewModelFactory(this.requireContext());
      this.viewModel = (new ViewModelProvider(this, viewModelFactory)).get(BlikViewModel.class);
      // Tied to the view lifecycle, so updates stop once the fragment's view is destroyed.
      this.viewModel.repository.observe(this.getViewLifecycleOwner(), new CallbackObserver(this, 1));
      // Only on recreation: ProcessingFunction kind 0 restores transaction and processing from the
      // bundle. Then, if the restored transaction's c field is non-null, it goes to
      // ImageResultConsumer kind 0.
      Optional.ofNullable(savedInstanceState).map(new ProcessingFunction(this, 0)).map(FieldExtractor.transactionFieldGetter).ifPresent(new ImageResultConsumer(this, 0));
      // Must run before the processing check below, which relocks the screen when needed.
      this.restoreInputState();
      Optional.ofNullable(com.oppwa.mobile.connect.checkout.dialog.l_2.d(this.requireActivity()).c(h)).ifPresent(new ImageResultConsumer(this, 1));
      ((ImageView)this.getBinding().paymentInfoHeader.brandLogo).setVisibility(View.GONE);
      // The helper stays hidden until showCodeError reports an invalid code.
      this.getBinding().blikHelperTextView.setVisibility(View.INVISIBLE);
      this.getBinding().blikLabelTextView.setText(R.string.checkout_layout_hint_blik_code);
      this.getBinding().blikCode.setOnFocusChangeListener(new InputFocusListener(this, 0));
      if (this.processing) {
         this.enterProcessingState();
      } else {
         // Only when idle is the field focused and the keyboard opened, 500 ms later. While
         // processing, the field stays unfocused.
         this.getBinding().blikCode.postDelayed(this::focusCode, 500L);
      }

   }

   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // These keys must match the ones ProcessingFunction kind 0 reads on recreation.
      outState.putParcelable("transaction", this.transaction);
      outState.putBoolean("isProcessing", this.processing);
   }

   /** Puts the cursor into the code field and opens the keyboard. */
   public final void focusCode() {
      // The user may have left the screen before the delayed call ran.
      if (!this.isAdded()) {
         return;
      }
      this.getBinding().blikCode.requestFocus();
      ((InputMethodManager)this.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.getBinding().blikCode, 0);
   }

   /** Hands the transaction result to the checkout (TransactionResultListener kind 0). */
   public final void deliverResult(Bundle result) {
      this.getParentFragmentManager().setFragmentResult(BlikPaymentFragment.class.getName(), result);
   }

   /**
    * Packs the transaction and error under the keys that TransactionResultListener reads there. A
    * non-null error makes the controller call handleError even when a transaction is present.
    */
   public final void deliverError(com.oppwa.mobile.connect.provider.k_2 transaction, PaymentError error) {
      Bundle result = new Bundle();
      result.putParcelable("TRANSACTION_RESULT_KEY", transaction);
      result.putParcelable("PAYMENT_ERROR_RESULT_KEY", error);
      this.deliverResult(result);
   }

   /**
    * Runs the base handling first. Only when the brand equals h does it put the cached bitmap for
    * that brand into the BLIK logo view.
    */
   public final void W(String brand) {
      super.W(brand);
      if (h.equals(brand)) {
         Bitmap logo = BitmapCache.getInstance().getBitmap(brand);
         this.getBinding().blikLogo.setImageBitmap(logo);
      }

   }

}
