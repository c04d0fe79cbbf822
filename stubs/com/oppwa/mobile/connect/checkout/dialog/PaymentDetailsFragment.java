package com.oppwa.mobile.connect.checkout.dialog;

// Stand-in for the vendor checkout SDK's two-field payment-details fragment (the SDK is not
// served).
public class PaymentDetailsFragment extends PaymentFormFragment {
    public Binding binding;
    public InputLayout focusedInput;

    public void onInputFocused(InputLayout input) {
        this.focusedInput = input;
    }

    public static class Binding {
        public InputLayout firstInput;
        public InputLayout secondInput;
    }
}
