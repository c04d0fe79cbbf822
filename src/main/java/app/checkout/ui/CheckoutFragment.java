/*
 * Base class for checkout payment screens that connects shared widgets to a PaymentPresenter: the
 * header buttons, the pay button's label and click handler, focus-driven helper text, and
 * per-field errors. Subclasses call these helpers while binding state, as DirectDebitSepaFragment
 * does. Errors and hiding go to the enclosing TextInputLayout when findInputLayout finds one, and
 * to the bare view otherwise.
 */
package app.checkout.ui;

import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import app.checkout.FieldExtractor;
import app.checkout.ItemClickListener;
import app.checkout.NavigationClickListener;
import app.checkout.ActionConsumers;

import com.google.android.material.textfield.TextInputLayout;
import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutButton;
import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutTextView;
import com.norvarix.tcs.R;

import paymentinfo.PaymentInfoBinding;
import headerview.HeaderBinding;
import checkoutcore.PaymentPresenter;

import java.util.Optional;

public abstract class CheckoutFragment extends Fragment {
    public static final int INIT_MARKER = 0;

    /**
     * Helper text appears only while the field has focus and shows no error. A layout without an
     * EditText gets no listener.
     */
    public final void attachFocusHelper(TextInputLayout textInputLayout, String str) {
        View editText = textInputLayout.getEditText();
        if (editText != null) {
            editText.setOnFocusChangeListener(new HelperTextFocusListener(textInputLayout, str));
        }
    }

    /**
     * A locked presenter removes the back button; otherwise back is routed through
     * NavigationClickListener kind 2. The action button is wired in both cases.
     */
    public final void bindPaymentDetails(PaymentPresenter paymentPresenter, HeaderBinding headerBinding) {
        if (paymentPresenter.isLocked()) {
            ((ImageButton) headerBinding.backButton).setVisibility(View.GONE);
        } else {
            ((ImageButton) headerBinding.backButton).setVisibility(View.VISIBLE);
            ((ImageButton) headerBinding.backButton).setOnClickListener(new NavigationClickListener(this, 2));
        }
        ((CheckoutTextView) headerBinding.titleText).setText(R.string.checkout_payment_details);
        ((ImageButton) headerBinding.actionButton).setOnClickListener(new ItemClickListener(paymentPresenter, 3));
    }

    /**
     * Maps the view's parent through FieldExtractor.viewParentGetter and returns the result only
     * if it is a TextInputLayout. A null parent or a result of any other type gives null.
     */
    public final TextInputLayout findInputLayout(View view) {
        ViewParent viewParent = (ViewParent) Optional.ofNullable(view.getParent()).map(FieldExtractor.viewParentGetter).orElse(null);
        if (viewParent instanceof TextInputLayout) {
            return (TextInputLayout) viewParent;
        }
        return null;
    }

    /**
     * Label precedence: register mode wins; then a form that hides the amount gets the plain pay
     * text; only otherwise is an amount label tried. The click uses DispatchClickListener kind 0,
     * which hides the keyboard and then calls confirmPayment.
     */
    public final void setupPayButton(PaymentPresenter paymentPresenter, CheckoutButton checkoutButton) {
        String str;
        if (paymentPresenter.isRegisterMode()) {
            str = getString(R.string.checkout_layout_text_register);
        } else if (!paymentPresenter.getFormFields().showAmount) {
            str = getString(R.string.checkout_layout_text_pay);
        } else {
            // A null currency falls back to the plain pay text; otherwise PayAmountFormatter
            // builds the label from the formatted amount.
            str = (String) Optional.ofNullable(paymentPresenter.getPaymentState().currency).map(new PayAmountFormatter(this, paymentPresenter)).orElse(getString(R.string.checkout_layout_text_pay));
        }
        checkoutButton.setText(str);
        checkoutButton.setOnClickListener(new DispatchClickListener((Object) this, (Object) paymentPresenter, 0));
    }

    public final void showPaymentInfo(PaymentInfoBinding paymentInfoBinding, String str) {
        // The binding is filled through ActionConsumers kind 1 only when the lookup for this
        // payment-method key returns non-null.
        Optional.ofNullable(com.oppwa.mobile.connect.checkout.dialog.l_2.d(requireContext()).c(str)).ifPresent(new ActionConsumers(paymentInfoBinding, 1));
    }

    /**
     * The int argument is not used; only the view or its enclosing layout is hidden.
     */
    public void hideView(View view, int i) {
        View findInputLayout = findInputLayout(view);
        if (findInputLayout != null) {
            findInputLayout.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setFieldError(EditText editText, String str) {
        TextInputLayout findInputLayout = findInputLayout(editText);
        if (findInputLayout != null) {
            findInputLayout.setError(str);
        } else {
            editText.setError(str);
        }
    }
}
