/*
 * Builds the checkout flow on top of CheckoutController: onCreate reads the CardConfig, listens
 * for the fragment results of the transaction, BLIK and order-summary screens, and hands each new
 * method list or SEPA form its presenter once its view exists. Picking a brand in MethodsPresenter
 * leads to showMethod; the payment then passes through handleResult, gated first by the order
 * review and then by the device lock, with paymentParams and tokenizedPending parked until the
 * order-summary listener or onActivityResult resumes it.
 */
package app.checkout;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;

import com.norvarix.tcs.R;
import com.oppwa.mobile.connect.provider.k_2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import android.view.View;

import app.checkout.ui.DirectDebitSepaFragment;
import checkoutcore.FormFields;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.oppwa.mobile.connect.checkout.dialog.o;
import com.oppwa.mobile.connect.provider.b_2;
import directdebit.DirectDebitPresenter;
import directdebit.DirectDebitView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.checkout.core.CheckoutPresenter;
import app.checkout.core.CheckoutView;
import app.checkout.methods.PaymentMethodSelectionFragment;
import app.params.PaymentParams;
import app.payment.PaymentCard;
import app.payment.form.PaymentFormFragment;
import checkoutcore.PaymentState;
import errors.PaymentError;
import errors.PaymentErrorCode;
import payment.AuthMode;
import payment.CardConfig;
import payment.CheckoutResultContract;
import ui.cardpayment.CardPaymentDetailsFragment;
import model.BrandsValidation;
import model.CheckoutInfo;

/**
 * The checkout screen: works out which payment brands to offer (from the checkout info, the
 * settings, the shopper's preferred brands and the server's validation) and runs the payment.
 * Started through payment.CheckoutResultContract with a CardConfig: it lists the config's brands
 * (PaymentMethodSelectionFragment), opens the card form for the one picked (PaymentFormFragment
 * with CardPaymentDetailsFragment), asks for the device lock when the brand's AuthMode wants it
 * and pays (CheckoutController).
 */
public class CheckoutActivity extends CheckoutController {
    public CheckoutInfo checkoutInfo;
    public Settings checkoutSettings = new Settings();
    public NationalityAdapter brandsAdapter;
    public Preferences preferences = new Preferences();
    /**
     * The brand last picked; refreshBrands clears it when the adapter stops offering it, and
     * resolveSelection prefers it.
     */
    public String selectedBrand;
    public BrandsValidation brandsValidation;
    public UiState uiState = new UiState();
    public CardConfig cardConfig;
    public String checkoutId;
    /**
     * The tokenized flag of a payment parked until the order review or the lock-screen
     * confirmation finishes.
     */
    public boolean tokenizedPending;
    /**
     * Set by the order-summary result; once true, handleResult skips the review step.
     */
    public boolean orderReviewed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel.getResultLiveData().observe(this, new ResultObserver2(this, 0));
        setContentView(R.layout.opp_activity_checkout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        cardConfig = getIntent().getParcelableExtra(CheckoutResultContract.EXTRA_CONFIG);
        // Kept across recreation so a restored activity keeps the same checkout ID; only a fresh
        // start draws a new random UUID.
        checkoutId = savedInstanceState != null ? savedInstanceState.getString("checkoutId") : UUID.randomUUID().toString();
        // paymentBrands is a LinkedHashSet, so the config's brands keep their order and duplicates
        // collapse to one entry.
        checkoutSettings.paymentBrands.addAll(cardConfig.brands);
        sheet = new SheetController(this);
        getSupportFragmentManager().setFragmentResultListener(mc.b_2.RESULT_KEY, this, new TransactionResultListener(this, 1));
        getSupportFragmentManager().setFragmentResultListener(BlikPaymentFragment.class.getName(), this, new TransactionResultListener(this, 0));
        // After the review, the parked params are paid again through handleResult, which now
        // passes the review gate because orderReviewed is true.
        getSupportFragmentManager().setFragmentResultListener(OrderSummaryFragment.class.getName(), this, (key, result) -> {
            orderReviewed = true;
            handleResult(paymentParams, tokenizedPending);
        });
        // Each new CheckoutView or DirectDebitView gets a fresh presenter when its view is
        // created; the false flag limits this to fragments of this activity's own FragmentManager,
        // not nested child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof CheckoutView) {
                    ((CheckoutView) f).onCheckoutReady(new MethodsPresenter());
                } else if (f instanceof DirectDebitView) {
                    ((DirectDebitView) f).bindState(new SepaPresenter((DirectDebitSepaFragment) f));
                }
            }
        }, false);
        // Runs only on a fresh start; after recreation the FragmentManager restores the screen
        // that was showing.
        if (savedInstanceState == null && checkoutSettings.paymentBrands.contains("GOOGLEPAY")) {
            // Google Pay is offered only when the device is ready to pay with it.
            GooglePayHelper.checkReadyToPay(GooglePayHelper.createPaymentsClient(this, b_2.LIVE),
                    IsReadyToPayRequest.fromJson("{\"apiVersion\":2,\"apiVersionMinor\":0,\"allowedPaymentMethods\":[{\"type\":\"CARD\"}]}"),
                    task -> {
                        // A failed check or a not-ready answer drops GOOGLEPAY before the method
                        // list is shown, so getCards leaves it out in that case; the list appears
                        // only once the answer arrives.
                        if (!task.isSuccessful() || !Boolean.TRUE.equals(task.getResult())) {
                            checkoutSettings.paymentBrands.remove("GOOGLEPAY");
                        }
                        sheet.showFragment(new PaymentMethodSelectionFragment());
                    });
        } else if (savedInstanceState == null) {
            sheet.showFragment(new PaymentMethodSelectionFragment());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("checkoutId", checkoutId);
    }

    /** The screen of the brand picked: BLIK, online banking and SEPA have their own, cards the card form. */
    public void showMethod(String brand) {
        o screen;
        // BLIK and online banking share the screen setup below; SEPA and every other brand return
        // early through their own paths.
        if ("BLIK".equals(brand)) {
            screen = new BlikPaymentFragment();
        } else if ("ONLINE_BANKING".equals(brand)) {
            screen = new BankSelectionFragment();
        } else if ("DIRECTDEBIT_SEPA".equals(brand)) {
            selectedBrand = brand;
            // The SEPA form gets its presenter from the lifecycle callback registered in onCreate,
            // not from here.
            sheet.showFragment(new DirectDebitSepaFragment());
            return;
        } else {
            showCardForm(brand);
            return;
        }
        selectedBrand = brand;
        // The screen gets the brand and, in its e object, the checkout ID and live mode before it
        // is shown.
        screen.h = brand;
        screen.e.a_5 = checkoutId;
        screen.e.checkoutId = checkoutId;
        screen.e.mode = b_2.LIVE;
        sheet.showFragment(screen);
    }

    /** The card form for the brand picked. */
    public void showCardForm(String brand) {
        selectedBrand = brand;
        PaymentFormFragment form = new PaymentFormFragment();
        form.settings.a_5 = checkoutId;
        form.settings.checkoutId = checkoutId;
        form.settings.showAmount = cardConfig.amount != null;
        // Thousands separators are dropped before parsing: "1,250.50" becomes 1250.5; with no
        // amount the form shows none and uses 0.
        form.settings.amount = cardConfig.amount != null ? Double.parseDouble(cardConfig.amount.replace(",", "")) : 0;
        form.settings.currency = cardConfig.currency;
        Bundle args = new Bundle();
        args.putString("paymentBrand", brand);
        args.putString("formView", CardPaymentDetailsFragment.class.getName());
        form.setArguments(args);
        sheet.showFragment(form);
    }

    /**
     * Pays once the order (when the config gives one) has been reviewed and the device lock has
     * been confirmed when the brand's AuthMode asks for it.
     */
    @Override
    public void handleResult(PaymentParams params, boolean tokenized) {
        // First gate: with an order summary in the config and no review yet, the params are parked
        // and the summary screen shown; its result re-enters this method.
        if (cardConfig.orderSummary != null && !orderReviewed) {
            paymentParams = params;
            tokenizedPending = tokenized;
            cardConfig.orderSummary.brand = params.paymentBrand;
            Bundle args = new Bundle();
            args.putParcelable("com.oppwa.mobile.connect.checkout.dialog.EXTRA_ORDER_SUMMARY", cardConfig.orderSummary);
            args.putString("com.oppwa.mobile.connect.checkout.dialog.EXTRA_CURRENCY", cardConfig.currency);
            OrderSummaryFragment review = new OrderSummaryFragment();
            review.setArguments(args);
            sheet.showFragment(review);
            return;
        }
        // Second gate, by mode and lock: DEVICE_AUTH_REQUIRED without a secure lock ends the
        // checkout with an error; any mode but DEVICE_AUTH_NOT_REQUIRED on a secure device asks
        // for the lock first; every other case pays at once, including a mode other than those two
        // on a device with no lock.
        AuthMode mode = cardConfig.getAuthMode(params.paymentBrand);
        boolean secure = new KeyguardChecker(this, null).isDeviceSecure();
        if (mode == AuthMode.DEVICE_AUTH_REQUIRED && !secure) {
            // showError ends the activity with RESULT_CANCELED and this error.
            showError(null, new PaymentError(PaymentErrorCode.ERROR_CODE_INVALID_INPUT, getString(R.string.checkout_auth_device_not_secure)));
        } else if (mode != AuthMode.DEVICE_AUTH_NOT_REQUIRED && secure) {
            paymentParams = params;
            tokenizedPending = tokenized;
            KeyguardManager keyguard = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            // Request code 700 ties the lock-screen answer to onActivityResult, which pays with
            // the parked params.
            startActivityForResult(keyguard.createConfirmDeviceCredentialIntent(null, getString(R.string.checkout_auth_confirm_payment)), 700);
        } else {
            super.handleResult(params, tokenized);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pays only when the lock was confirmed, and through the base handleResult so neither gate
        // runs again; a cancelled lock screen leaves the parked params unpaid.
        if (requestCode == 700 && resultCode == RESULT_OK && paymentParams != null) {
            super.handleResult(paymentParams, tokenizedPending);
        }
    }

    public void onPaymentError(k_2 transaction, PaymentError error) {
        showError(transaction, error);
    }

    public Set<String> getPreferredBrands() {
        return preferences.load();
    }

    /** Resources still loading for the checkout (brand logos come from the provider): none here. */
    public List<CompletableFuture<?>> loadResources() {
        return new ArrayList<>();
    }

    public void handleException(k_2 transaction, Exception e) {
        handleFailure(transaction, e);
    }

    public void onBrandInfoLoaded() {
        refreshBrands();
    }

    public void onTransactionCompleted(k_2 transaction) {
        handleSuccess(transaction);
    }

    public void onTransactionCanceled() {
        handleCancel();
    }

    public void onTransactionFailed(k_2 transaction, PaymentError error) {
        handleError(transaction, error);
    }

    /** The brands offered changed: the selection must still be one of them. */
    public void refreshBrands() {
        // Does nothing until brandsAdapter is set; after that, a selection no longer in the
        // adapter's list is cleared to null.
        if (brandsAdapter != null && selectedBrand != null && !brandsAdapter.brands.contains(selectedBrand)) {
            selectedBrand = null;
        }
    }

    /** The brand to start with: the one selected before if still offered, else the first valid one. */
    public String resolveSelection(NationalityAdapter adapter, BrandsValidation validation) {
        // Example: with VISA selected but the adapter offering MASTER and AMEX, and only AMEX
        // valid, VISA is skipped and the loop returns AMEX; with no valid brand the result is
        // null.
        if (selectedBrand != null && adapter.brands.contains(selectedBrand)) {
            return selectedBrand;
        }
        for (String brand : adapter.brands) {
            if (validation.validBrands.contains(brand)) {
                return brand;
            }
        }
        return null;
    }

    public void continueCheckout() {
        // A null UI selection leaves the current brand unchanged.
        if (uiState.selection != null) {
            selectedBrand = uiState.selection;
        }
    }

    /** The checkout's settings as the merchant app passed them. */
    public static class Settings {
        public Set<String> paymentBrands = new LinkedHashSet<>();
        /** Brand to label shown instead of the brand name. */
        public Map<String, String> displayOptions;
        /** Brands not offered unless preferred. */
        public Set<String> brandRestrictions;
        /** Only these brands are offered (null: all). */
        public Set<String> brandFilter;
        /** Display order of the brands (null: as received). */
        public ArrayList<String> brandOrder;
    }

    /** The brands the shopper used before. */
    public static class Preferences {
        /**
         * load hands out this same set, so changes a caller makes to it show up in later loads.
         */
        public final Set<String> brands = new LinkedHashSet<>();

        public Set<String> load() {
            return brands;
        }
    }

    /** The SEPA form: the holder and the IBAN are checked before they are handed to the payment. */
    public class SepaPresenter extends PaymentState implements DirectDebitPresenter {
        public final DirectDebitSepaFragment form;
        public boolean storePaymentDetails;

        /**
         * Takes the currency and amount from the config, parsing the amount as showCardForm does:
         * commas removed, 0 when absent.
         */
        public SepaPresenter(DirectDebitSepaFragment form) {
            this.form = form;
            currency = cardConfig.currency;
            amount = cardConfig.amount != null ? Double.parseDouble(cardConfig.amount.replace(",", "")) : 0;
        }

        @Override
        public void setStorePaymentDetails(boolean store) {
            storePaymentDetails = store;
        }

        /**
         * The SEPA form is never locked and never in register mode.
         */
        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public boolean isRegisterMode() {
            return false;
        }

        @Override
        public FormFields getFormFields() {
            FormFields fields = new FormFields();
            fields.showAmount = cardConfig.amount != null;
            return fields;
        }

        @Override
        public PaymentState getPaymentState() {
            return this;
        }

        @Override
        public void confirmPayment() {
            // The holder is trimmed and the IBAN stripped of spaces and upper-cased, so "gb12
            // ab34" is checked as "GB12AB34".
            String holder = form.getAccountHolderEditText().getText().toString().trim();
            String iban = form.getIbanEditText().getText().toString().replace(" ", "").toUpperCase(java.util.Locale.ROOT);
            // Both fields are checked before anything returns, so both errors can show together;
            // valid stays true only if neither check failed.
            boolean valid = PaymentParams.isAccountHolderValid(holder);
            if (!valid) {
                form.setFieldError(form.getAccountHolderEditText(), getString(R.string.checkout_layout_hint_direct_debit_sepa_account_holder));
            }
            if (!isIbanValid(iban)) {
                form.setFieldError(form.getIbanEditText(), getString(R.string.checkout_helper_iban));
                valid = false;
            }
            if (valid) {
                // Calls the activity's handleResult, so a SEPA payment also passes the
                // order-review and device-lock gates; it is never marked tokenized here.
                handleResult(new PaymentParams(checkoutId, "DIRECTDEBIT_SEPA", holder, iban, null, null, null, null, null), false);
            }
        }

        @Override
        public void cancelCheckout() {
            // Closing the form ends the whole checkout with RESULT_CANCELED.
            handleCancel();
        }
    }

    /** An IBAN: country, check digits and account, whose number (letters as 10..35) leaves 1 modulo 97. */
    public static boolean isIbanValid(String iban) {
        // Shape check first: two letters, two digits, then 11 to 30 letters or digits, 15 to 34
        // characters in all; lowercase letters or spaces fail here.
        if (!iban.matches("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}")) {
            return false;
        }
        int rest = 0;
        // The first four characters move to the end, and the number is then reduced modulo 97 one
        // character at a time.
        for (char c : (iban.substring(4) + iban.substring(0, 4)).toCharArray()) {
            // Character.digit with radix 36 maps '0'..'9' to 0..9 and 'A'..'Z' to 10..35.
            int value = Character.digit(c, 36);
            // A letter stands for two decimal digits, so the running rest shifts by 100 instead of
            // 10: rest 5 followed by 'D' (13) gives 5*100+13 = 513.
            rest = (value > 9 ? rest * 100 : rest * 10) + value;
            // Reducing after each step keeps rest at most 96*100+35 = 9635, so the int cannot
            // overflow however long the IBAN is.
            rest %= 97;
        }
        return rest == 1;
    }

    public static class UiState {
        public String selection;
    }

    /** Offers the config's brands with the amount paid; picking one opens the card form. */
    public class MethodsPresenter extends PaymentState implements CheckoutPresenter {
        @Override
        public Summary getSummary() {
            Summary summary = new Summary();
            // With no amount in the config, the summary shows 0 and no currency label.
            summary.amount = cardConfig.amount != null ? Double.parseDouble(cardConfig.amount.replace(",", "")) : 0;
            summary.label = cardConfig.amount != null ? cardConfig.currency : null;
            return summary;
        }

        @Override
        public Config getConfig() {
            Config config = new Config();
            config.showSection = true;
            return config;
        }

        @Override
        public PaymentCard[] getCards() {
            // One card per configured brand, in Settings order, with GOOGLEPAY already removed
            // when the readiness check failed.
            List<PaymentCard> cards = new ArrayList<>();
            for (String brand : checkoutSettings.paymentBrands) {
                cards.add(new PaymentCard(brand, brand, null, false));
            }
            return cards.toArray(new PaymentCard[0]);
        }

        @Override
        public void onCardSelected(PaymentCard card) {
            // The card's id selects the screen in showMethod.
            showMethod(card.id);
        }

        @Override
        public void performAction() {
            handleCancel();
        }
    }
}
