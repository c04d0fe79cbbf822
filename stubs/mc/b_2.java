package mc;

import androidx.fragment.app.Fragment;

import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;

import app.params.PaymentParams;
import app.payment.settings.PaymentOptions;
import checkoutcore.FormFields;
import checkoutcore.PaymentState;
import errors.PaymentError;
import errors.PaymentErrorCode;

/**
 * Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the base presenter fragment of a payment form. The host sets settings (J()) and the
 * registration flag, then attaches the form view; i() runs once the view is attached. Paying
 * validates the form (n()) and builds the params (d0()); there is no gateway behind this stand-in,
 * so every payment is declined (lastError) and nothing is charged.
 */
public abstract class b_2<V extends a_2> extends Fragment implements c_2, f_2 {
    public CheckoutSettings settings = new CheckoutSettings();
    public boolean registration;
    public V view;
    public boolean locked;
    public PaymentParams lastParams;
    public PaymentError lastError;

    /** The checkout settings. */
    public CheckoutSettings J() {
        return settings;
    }

    /** True in a registration flow (details are stored, nothing is paid). */
    public boolean X() {
        return registration;
    }

    /** The attached form view. */
    @Override
    public V c0() {
        if (view == null) {
            throw new IllegalStateException("No form view attached.");
        }
        return view;
    }

    /** The brand configurations (masks, CVV rules) used by the form. */
    public ed.c_2 e0() {
        return new ed.c_2();
    }

    /** The brand the form starts with, from the arguments ("paymentBrand"). */
    public String f0() {
        return getArguments() != null ? getArguments().getString("paymentBrand") : null;
    }

    /** Attaches the form view and lets the presenter set it up. */
    public void attachView(V formView) {
        this.view = formView;
        i();
    }

    /** Sets the form up once the view is attached. */
    public abstract void i();

    /** Validates every field; true when all are valid. */
    public abstract boolean n();

    /** The payment params built from the form. */
    public abstract PaymentParams d0();

    @Override
    public PaymentOptions getOptions() {
        CheckoutSettings s = J();
        PaymentOptions options = new PaymentOptions();
        options.cardScanEnabled = s.cardScanEnabled;
        options.billingAddress = s.D;
        options.installmentsEnabled = s.t;
        options.installmentOptions = s.installmentOptions;
        options.confirmationMode = s.d;
        options.paymentMode = s.paymentMode;
        return options;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isRegisterMode() {
        return X();
    }

    @Override
    public FormFields getFormFields() {
        FormFields fields = new FormFields();
        fields.showAmount = J().showAmount;
        fields.confirmationMode = J().d;
        return fields;
    }

    @Override
    public PaymentState getPaymentState() {
        PaymentState state = new PaymentState();
        state.currency = J().currency;
        state.amount = J().amount;
        return state;
    }

    @Override
    public void confirmPayment() {
        if (locked || !n()) {
            return;
        }
        locked = true;
        lastParams = d0();
        lastError = new PaymentError(PaymentErrorCode.ERROR_CODE_TRANSACTION_DECLINED, "The transaction was declined.");
        locked = false;
    }

    @Override
    public void cancelCheckout() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
