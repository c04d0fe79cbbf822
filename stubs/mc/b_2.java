package mc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norvarix.tcs.R;

import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;

import app.params.PaymentParams;
import app.payment.settings.PaymentOptions;
import checkoutcore.FormFields;
import checkoutcore.PaymentState;

/**
 * Stands in for the card-checkout SDK's card-form internals (minified names kept as the app calls them; the SDK is not served): the base presenter fragment of a payment form. The host sets settings (J()) and the
 * registration flag; the form view (the fragment class named by the "formView" argument) is shown
 * as its child in R.id.ui_component_container and attached once its view exists; i() runs then.
 * Paying validates the form (n()), builds the params (d0()) and hands them to the host as the
 * fragment result RESULT_KEY ("PAYMENT_PARAMS_RESULT_KEY", "TOKENIZED_RESULT_KEY"), the key
 * under which the other payment screens (dialog.o) hand theirs.
 */
public abstract class b_2<V extends a_2> extends Fragment implements c_2, f_2 {
    public CheckoutSettings settings = new CheckoutSettings();
    public boolean registration;
    public V view;
    public boolean locked;
    public static final String RESULT_KEY = com.oppwa.mobile.connect.checkout.dialog.o.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            @SuppressWarnings("unchecked")
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof a_2) {
                    attachView((V) f);
                }
            }
        }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.ui_component_container);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String formView = getArguments() != null ? getArguments().getString("formView") : null;
        if (savedInstanceState == null && formView != null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.ui_component_container, getChildFragmentManager().getFragmentFactory()
                            .instantiate(requireContext().getClassLoader(), formView))
                    .commitNow();
        }
    }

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
        Bundle result = new Bundle();
        result.putParcelable("PAYMENT_PARAMS_RESULT_KEY", d0());
        result.putBoolean("TOKENIZED_RESULT_KEY", false);
        getParentFragmentManager().setFragmentResult(RESULT_KEY, result);
    }

    @Override
    public void cancelCheckout() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
