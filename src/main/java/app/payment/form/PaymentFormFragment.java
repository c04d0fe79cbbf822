/*
 * Card payment form screen that creates a watcher per input, attaches validators whose messages
 * come back through the field listener classes as setFieldError calls, and turns the entries into
 * payment parameters. i() runs setup: it creates the PaymentViewModel, observes detected brands
 * and calls updateFields for the starting brand; setPaymentBrand calls updateFields again on a
 * change. activeFields holds the watchers in use for the current brand, and n() and
 * getActiveFieldValue consider only those, so hidden inputs are neither validated nor sent by
 * d0(). Scan results from either launcher arrive in fillScannedCard.
 */
package app.payment.form;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.ViewModelProvider;

import network.NetworkUtils;

import app.checkout.ResultObserver;
import app.checkout.ErrorSupplier2;
import app.params.PaymentParams;
import app.payment.ConfirmationMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Optional;

import vc.h_2;

import scancard.ScannedCard;

import scanner.CameraSupport;

public class PaymentFormFragment extends mc.b_2<PaymentFormFields> implements PaymentFormView {

    public wc.b_2 holderNameWatcher;

    /**
     * Assigned in i() before updateFields first runs, which the card number listener relies on
     * because it reads this field on each call.
     */
    public PaymentViewModel viewModel;

    public final ActivityResultLauncher<Void> primaryLauncher;
    /**
     * Settings for the current brand, replaced on every updateFields; a fresh ed.e_2 is used when
     * there is no brand.
     */
    public ed.e_2 brandConfig;

    /**
     * Cleared and refilled by each updateFields call; membership decides which watchers n()
     * validates and which values d0() reads.
     */
    public final ArrayList activeFields;

    /**
     * Each watcher is created on the first updateFields and then reused across brand changes; only
     * its validator is replaced.
     */
    public wc.b_2 cardNumberWatcher;
    public wc.b_2 expiryWatcher;
    public wc.b_2 phoneCountryWatcher;
    public wc.a_2 cvvWatcher;
    public wc.b_2 phoneNumberWatcher;
    public String paymentBrand;
    /**
     * Null until setInstallments is called; d0() copies it only when J().t is set.
     */
    public Integer installmentCount;
    public boolean rememberCard;
    public final ActivityResultLauncher<Void> fallbackLauncher;

    public static final int DEFAULT_MODE;

    /**
     * Both launchers are registered in the constructor because androidx requires
     * registerForActivityResult before the fragment is created; they differ only in the contract
     * argument and both deliver to fillScannedCard.
     */
    public PaymentFormFragment() {
        this.primaryLauncher = this.registerForActivityResult(new d.c_2(1), this::fillScannedCard);
        this.fallbackLauncher = this.registerForActivityResult(new d.c_2(2), this::fillScannedCard);
        this.activeFields = new ArrayList();
        this.brandConfig = new ed.e_2();
    }

    @Override
    public final void launchCardScanner() {
        // NFC comes first: with NFC the fallback launcher is chosen, otherwise the primary one if
        // the camera is supported, otherwise nothing launches.
        ActivityResultLauncher<Void> scanner = ((NetworkUtils.hasNfc(this.requireContext()) ? this.fallbackLauncher : (CameraSupport.supported ? this.primaryLauncher : null)));

        if (scanner != null) scanner.launch((Void) null);
    }

    /**
     * Builds payment parameters from the watchers. A missing card number throws the error from
     * ErrorSupplier2.cardNumberMissingError; holder name and CVV are null when their watchers are
     * not active; the expiry text is passed to both vc.b_2.b and vc.b_2.c.
     */
    @Override
    public final PaymentParams d0() {
        id.b_2 params = new id.b_2(this.J().a_5, this.paymentBrand, Optional.ofNullable(this.cardNumberWatcher.b()).orElseThrow(ErrorSupplier2.cardNumberMissingError), getActiveFieldValue(this.holderNameWatcher), vc.b_2.b(this.expiryWatcher.b()), vc.b_2.c(this.expiryWatcher.b()), getActiveFieldValue(this.cvvWatcher));
        // The remember flag is forced true when X() is false and the confirmation mode is ALWAYS;
        // otherwise the user's choice from setRememberCard is used.
        params.p = !this.X() && this.J().d == ConfirmationMode.ALWAYS ? true : (boolean) this.rememberCard;
        params.o = this.J().D;
        wc.b_2 countryWatcher = this.phoneCountryWatcher;
        String value;
        // Phone values are read only when the watcher exists and is active; both branches go
        // through NullableStrings.normalize, the null case included.
        if (countryWatcher != null) {
            value = getActiveFieldValue(countryWatcher);
            value = xd.NullableStrings.normalize(value);
        } else {
            value = null;
            value = xd.NullableStrings.normalize(value);
        }
        params.n = value;
        wc.b_2 numberWatcher = this.phoneNumberWatcher;
        if (numberWatcher != null) {
            value = getActiveFieldValue(numberWatcher);
            value = xd.NullableStrings.normalize(value);
        } else {
            value = null;
            value = xd.NullableStrings.normalize(value);
        }
        params.m = value;
        // When J().t is false, g is not assigned here.
        if (this.J().t) {
            params.g = this.installmentCount;
        }

        return params;
    }

    /**
     * Rebuilds field setup for a brand: refreshes brandConfig and clears activeFields first, then
     * for each input creates its watcher on first use, attaches a fresh validator built from the
     * current config, and either adds the watcher to activeFields and shows the view or hides it.
     * brandConfig must be set before any validator reads it.
     */
    public final void updateFields(String brand) {
        this.brandConfig = (brand != null ? e0().g(brand) : new ed.e_2());
        this.activeFields.clear();
        EditText cardNumberField = ((PaymentFormFields)this.c0()).getCardNumberField();
        if (this.cardNumberWatcher == null) {
            wc.b_2 watcher = new wc.b_2(cardNumberField, 524290);
            watcher.e(40);
            // Each value the watcher reports goes to detectBrands, whose result reaches this
            // screen through the supportedBrands observer set in i().
            vc.g_2.a_2 listener = value -> this.viewModel.detectBrands(value);
            watcher.e = listener;
            this.cardNumberWatcher = watcher;
        }

        // The label comes from paymentBrand, not from the brand argument; both callers set
        // paymentBrand to the same value before calling, so they match.
        String brandLabel = (this.paymentBrand != null ? this.e0().g(this.paymentBrand) : new ed.e_2()).c;
        this.cardNumberWatcher.d(brandLabel);
        wc.b_2 cardWatcher = this.cardNumberWatcher;
        Context context = this.requireContext();
        ed.e_2 conf = this.brandConfig;
        // Validators are rebuilt on every call while watchers persist, so a brand change takes
        // effect on the existing inputs.
        PaymentFieldListener cardNumberListener = new PaymentFieldListener(this, cardNumberField, 1);
        vc.d_2 cardNumValidator = new vc.d_2(context, cardNumberListener, conf.a_5, conf.f);
        cardWatcher.c = cardNumValidator;
        this.cardNumberWatcher.a();
        this.activeFields.add(this.cardNumberWatcher);
        EditText holderFilter = ((PaymentFormFields)this.c0()).getHolderNameField();
        InputFilter uppercaseFilter = new InputFilter.AllCaps();
        // Replaces any earlier filters with a single AllCaps filter.
        holderFilter.setFilters(new InputFilter[] {uppercaseFilter});
        if (this.holderNameWatcher == null) {
            this.holderNameWatcher = new wc.b_2(holderFilter, 524288 + 1);
        }

        // When J().h is false the holder watcher still exists but stays out of activeFields, so
        // d0() sends null for the name and n() skips it.
        if (this.J().h) {
            wc.b_2 holderName = this.holderNameWatcher;
            int i = 128;
            holderName.e(i);
            holderName = this.holderNameWatcher;
            Context context2 = this.requireContext();
            PaymentFieldListener holderNameListener = new PaymentFieldListener(this, holderFilter, 0);
            holderName.c = new vc.c_2(context2, holderNameListener);
            this.activeFields.add(this.holderNameWatcher);
        } else {
            ((PaymentFormFields)this.c0()).hideView(holderFilter, 8);
        }

        EditText expiryField2 = ((PaymentFormFields)this.c0()).getExpiryDateField();
        if (this.expiryWatcher == null) {
            wc.b_2 watcher = new wc.b_2(expiryField2, 524290);
            watcher.d("## / ####");
            int i = 9;
            // The limit 9 equals the length of the "## / ####" pattern: two digits, space, slash,
            // space, four digits.
            watcher.e(i);
            this.expiryWatcher = watcher;
        }

        wc.b_2 expiryWatcher = this.expiryWatcher;
        Context ctx = this.requireContext();
        ed.e_2 brandConf = this.brandConfig;
        PaymentFieldValueListener expiryHandler = new PaymentFieldValueListener(this, expiryField2, 1);
        vc.b_2 expiryValidator = new vc.b_2(ctx, expiryHandler, brandConf.g, this.J().J);
        expiryWatcher.c = expiryValidator;
        this.expiryWatcher.a();
        this.activeFields.add(this.expiryWatcher);
        EditText cvvField = ((PaymentFormFields)this.c0()).getCvvField();
        if (this.cvvWatcher == null) {
            this.cvvWatcher = new wc.a_2(cvvField);
        }


        // A brand without CVV hides the field and leaves it out of activeFields; otherwise the
        // field is validated, OPTIONAL passes true as the validator's last argument, and hideView
        // with 0 shows it again in case an earlier brand hid it.
        if (this.brandConfig.d == ed.d_2.NONE) {
            ((PaymentFormFields)this.c0()).hideView(cvvField, 8);
        } else {
            wc.b_2 cvvInner = this.cvvWatcher;
            Context cvvCtx = this.requireContext();
            ed.e_2 cvvConf = this.brandConfig;
            PaymentFieldListener cvvHandler = new PaymentFieldListener(this, cvvField, 0);
            boolean cvvOptional = cvvConf.d == ed.d_2.OPTIONAL;
            vc.e_2 cvvValidator = new vc.e_2(cvvCtx, cvvHandler, cvvConf.e, cvvOptional);
            cvvInner.c = cvvValidator;
            this.cvvWatcher.a();
            this.activeFields.add(this.cvvWatcher);
            ((PaymentFormFields)this.c0()).hideView(cvvField, 0);
        }

        EditText phoneCountryField = ((PaymentFormFields)this.c0()).getPhoneCountryField();
        EditText phoneNumberField = ((PaymentFormFields)this.c0()).getPhoneNumberField();
        // Phone inputs are handled only when both getters return a field; the interface defaults
        // return null, so views without phone fields skip this block.
        if (phoneCountryField != null && phoneNumberField != null) {
            if (this.phoneCountryWatcher == null) {
                wc.b_2 countryWatcher = new wc.b_2(phoneCountryField, 524290);
                countryWatcher.d("+#");
                h_2 countryValidator = new h_2(this.requireContext(), new SecureFieldListener(this, phoneCountryField, 0));
                countryWatcher.c = countryValidator;
                int i = 6;
                countryWatcher.e(i);
                this.phoneCountryWatcher = countryWatcher;
            }

            // Both phone fields follow brandConfig.h, so they are active and shown together or
            // hidden together.
            if (this.brandConfig.h) {
                this.activeFields.add(this.phoneCountryWatcher);
                ((PaymentFormFields)this.c0()).hideView(phoneCountryField, 0);
            } else {
                ((PaymentFormFields)this.c0()).hideView(phoneCountryField, 8);
            }

            if (this.phoneNumberWatcher == null) {
                wc.b_2 numberWatcher = new wc.b_2(phoneNumberField, 524290);
                numberWatcher.d("###-###-####");
                Context numberCtx = this.requireContext();
                PaymentFieldValueListener numberListener = new PaymentFieldValueListener(this, phoneNumberField, 0);
                vc.i_2 numberValidator = new vc.i_2(numberCtx, numberListener);
                numberWatcher.c = numberValidator;
                int len = 25;
                numberWatcher.e(len);
                this.phoneNumberWatcher = numberWatcher;
            }

            if (this.brandConfig.h) {
                this.activeFields.add(this.phoneNumberWatcher);
                ((PaymentFormFields)this.c0()).hideView(phoneNumberField, 0);
            } else {
                ((PaymentFormFields)this.c0()).hideView(phoneNumberField, 8);
            }

        }
    }

    /**
     * ViewModelProvider returns the PaymentViewModel already stored for this fragment if there is
     * one, so the factory runs only the first time.
     */
    @Override
    public final void i() {
        Context appContext = this.requireContext().getApplicationContext();
        PaymentViewModel.ViewModelFactory viewModelFactory = new PaymentViewModel.ViewModelFactory(appContext, this.J(), this.e0());
        ViewModelProvider provider = new ViewModelProvider(this, viewModelFactory);
        this.viewModel = (PaymentViewModel) provider.get(PaymentViewModel.class);
        this.viewModel.supportedBrands.observe(this, new ResultObserver(this, 2));
        String brand = this.f0();
        // A brand of "CARD" is stored as null, which updateFields treats as no brand.
        this.paymentBrand = (!"CARD".equals(brand) ? brand : null);
        this.updateFields(this.paymentBrand);
        ((PaymentFormFields)this.c0()).showPaymentDetails(this);
        ((PaymentFormFields)this.c0()).setCardBrand(this.paymentBrand);
    }

    @Override
    public final boolean isCardScanAvailable() {
        // True exactly when launchCardScanner would find a launcher.
        return NetworkUtils.hasNfc(this.requireContext()) || CameraSupport.supported;
    }

    @Override
    public final void setPaymentBrand(String brand) {
        // TextUtils.equals handles null, so switching between null and a brand counts as a change
        // while repeating the same brand does nothing; a new brand is also written to the fragment
        // arguments.
        if (!TextUtils.equals((CharSequence)this.paymentBrand, (CharSequence)brand)) {
            this.paymentBrand = brand;
            this.updateFields(brand);
            this.requireArguments().putString("paymentBrand", brand);
            ((PaymentFormFields)this.c0()).setCardBrand(brand);
        }
    }

    @Override
    public final void setInstallments(int installments) {
        this.installmentCount = Integer.valueOf(installments);
    }

    /**
     * Returns null for a watcher not in activeFields, which is how hidden inputs drop out of d0();
     * cvvWatcher, a wc.a_2, is also accepted here as a wc.b_2.
     */
    public final String getActiveFieldValue(wc.b_2 field) {
        if (this.activeFields.contains(field)) {
            return field.b();
        }
        return null;
    }

    /**
     * Runs f() on every active watcher before checking c(), and keeps looping after a failure, so
     * every field is processed instead of stopping at the first invalid one.
     */
    @Override
    public final boolean n() {
        boolean allValid = true;
        Iterator iterator = this.activeFields.iterator();
        while (iterator.hasNext()) {
            wc.b_2 fieldItem = (wc.b_2) iterator.next();
            fieldItem.f();
            if (!fieldItem.c()) {
                allValid = false;
            }
        }
        return allValid;
    }

    @Override
    public final String getPaymentBrand() {
        return this.paymentBrand;
    }

    @Override
    public final void setRememberCard(boolean remember) {
        this.rememberCard = remember;
    }

    /**
     * Puts a scanned card (camera or NFC) into the form; nothing happens when no card was read.
     */
    public final void fillScannedCard(ScannedCard card) {
        if (card == null) {
            return;
        }
        PaymentFormFields fields = (PaymentFormFields) this.c0();
        // Each scanned part is applied only when present, so a partial scan leaves the other
        // inputs unchanged.
        if (card.cardNumber != null) {
            fields.getCardNumberField().setText(card.cardNumber);
        }
        if (card.expiryDate != null) {
            fields.getExpiryDateField().setText(card.expiryDate);
        }
        if (card.holderName != null) {
            fields.getHolderNameField().setText(card.holderName);
        }
    }

    static {
        // Set to 0 once here; the field listener classes read it.
        DEFAULT_MODE = 0;
    }
}
