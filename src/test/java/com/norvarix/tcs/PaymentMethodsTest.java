/*
 * Opens the checkout activity as a merchant app would, through CheckoutResultContract with a
 * CardConfig, and drives its non-card payment screens. checkout() picks a brand row from the
 * method list, screen() waits until the sheet shows the wanted fragment, pay() presses that
 * fragment's pay button, and answer() reads the finished activity's result back through the same
 * contract. Each flow first meets its screen's own field checks and then reaches the test gateway,
 * which declines the payment in every test here.
 */
package com.norvarix.tcs;

import static com.norvarix.tcs.HomeTest.find;
import static com.norvarix.tcs.HomeTest.root;
import static com.norvarix.tcs.HomeTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.banking.BankPaymentParams;
import app.checkout.BankSelectionFragment;
import app.checkout.BlikPaymentFragment;
import app.checkout.CheckoutActivity;
import app.checkout.OrderSummary;
import app.checkout.OrderSummaryFragment;
import app.checkout.ui.DirectDebitSepaFragment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;

import payment.CardConfig;
import payment.CheckoutResultContract;
import ui.cardpayment.CardPaymentDetailsFragment;

/** The checkout's other payment methods, each opened from the checkout's method list. */
public class PaymentMethodsTest extends AppTest {

    /** The checkout, opened through the SDK's contract with these brands, and the brand picked from its list. */
    static CheckoutActivity checkout(String brand, String... brands) throws Exception {
        CheckoutActivity checkout = open(config(brands));
        showsText(checkout, brand);
        View row = find(root(checkout), brand);
        // Climbs from the brand's text view to the ancestor that is a direct child of the
        // RecyclerView, the row view that takes the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Idling lets the click's screen change run before the caller looks for the next fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return checkout;
    }

    static CardConfig config(String... brands) {
        // LinkedHashSet keeps the brands in the order given and drops repeats.
        CardConfig config = new CardConfig(new LinkedHashSet<>(Arrays.asList(brands)));
        // The amount is a preformatted string with a thousands separator; the SEPA test looks for
        // it in the pay button's label.
        config.amount = "1,250.00";
        config.currency = "AED";
        return config;
    }

    static CheckoutActivity open(CardConfig config) {
        // The intent is made by the contract's createIntent, so the config reaches the activity
        // the same way a merchant app sends it.
        Intent intent = new CheckoutResultContract().createIntent(app(), config);
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return checkout;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T screen(CheckoutActivity checkout, Class<T> type) throws Exception {
        // Both the type and a view are required, since a fragment just committed may not have its
        // view yet and callers read its views at once.
        waitFor(type.getSimpleName(), () -> type.isInstance(checkout.sheet.currentFragment())
                && checkout.sheet.currentFragment().getView() != null);
        // The unchecked cast holds because the wait only ends once isInstance is true.
        return (T) checkout.sheet.currentFragment();
    }

    static void pay(Fragment screen) {
        screen.requireView().findViewById(R.id.payment_button_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The checkout's answer as the SDK's contract hands it to the merchant app. */
    static String answer(CheckoutActivity checkout) throws Exception {
        // The result is only final once the activity is finishing, so that is awaited first.
        waitFor("the checkout to end", checkout::isFinishing);
        ShadowActivity shadow = shadowOf(checkout);
        // The recorded result code and intent go through parseResult, as the merchant's launcher
        // would receive them.
        ActivityResult result = new CheckoutResultContract().parseResult(shadow.getResultCode(), shadow.getResultIntent());
        // Returns the EXTRA_MSG text, or null when the result carries no data intent.
        return result.getData() == null ? null : result.getData().getStringExtra(CheckoutResultContract.EXTRA_MSG);
    }

    static String error(EditText field) {
        // The error is read from the TextInputLayout two levels above the field, the cast assuming
        // that layout; no error gives null.
        CharSequence error = ((TextInputLayout) field.getParent().getParent()).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void blikCodeMustHaveSixDigitsThenTheGatewayDeclines() throws Exception {
        CheckoutActivity checkout = checkout("BLIK", "VISA", "BLIK");
        screen(checkout, BlikPaymentFragment.class);
        // Back from the BLIK screen must return to the method list without finishing the checkout.
        checkout.getOnBackPressedDispatcher().onBackPressed();
        // 500 ms of looper time lets the back transition complete before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(checkout.isFinishing());
        // The BLIK row is reopened the same way checkout() picks it.
        View row = find(root(checkout), "BLIK");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        BlikPaymentFragment blik = screen(checkout, BlikPaymentFragment.class);
        // Five digits must show the helper error and keep the checkout open; six digits go on to
        // the gateway.
        blik.binding.blikCode.setText("12345");
        pay(blik);
        assertEquals(checkout.getString(R.string.checkout_error_blik_code_error), blik.binding.blikHelperTextView.getText().toString());
        assertEquals(View.VISIBLE, blik.binding.blikHelperTextView.getVisibility());
        assertFalse(checkout.isFinishing());
        blik.binding.blikCode.setText("123456");
        pay(blik);
        assertEquals("Transaction declined", answer(checkout));
    }

    @Test
    public void sepaChecksHolderAndIbanThenTheGatewayDeclines() throws Exception {
        CheckoutActivity checkout = checkout("DIRECTDEBIT_SEPA", "DIRECTDEBIT_SEPA", "MASTER");
        DirectDebitSepaFragment sepa = screen(checkout, DirectDebitSepaFragment.class);
        TextView payButton = sepa.requireView().findViewById(R.id.payment_button_pay);
        // The label must begin with "Pay " and contain the amount anywhere after, so currency
        // placement does not matter.
        assertTrue(payButton.getText().toString().matches("Pay .*1,250\\.00.*"));
        // A one-letter holder is refused, and the holder field's error is the same text as its
        // hint.
        sepa.getAccountHolderEditText().setText("J");
        // One digit changed: the check digits no longer match.
        sepa.getIbanEditText().setText("DE89 3704 0044 0532 0130 01");
        pay(sepa);
        assertEquals(checkout.getString(R.string.checkout_layout_hint_direct_debit_sepa_account_holder), error(sepa.getAccountHolderEditText()));
        assertEquals(checkout.getString(R.string.checkout_helper_iban), error(sepa.getIbanEditText()));
        assertFalse(checkout.isFinishing());
        // isIbanValid is called directly, outside the form, on a cut-short value and on a valid
        // IBAN of another country.
        assertFalse(CheckoutActivity.isIbanValid("DE8937040044"));
        assertTrue(CheckoutActivity.isIbanValid("GB82WEST12345698765432"));

        sepa.getAccountHolderEditText().setText("Jane Owner");
        // Lowercase with spaces passes the form, as the payment then reaches the gateway's answer.
        sepa.getIbanEditText().setText("de89 3704 0044 0532 0130 00");
        pay(sepa);
        assertEquals("Transaction declined", answer(checkout));
    }

    @Test
    public void aBankFromTheGatewaysListIsPaidThroughAndDeclined() throws Exception {
        CheckoutActivity checkout = checkout("ONLINE_BANKING", "ONLINE_BANKING", "VISA");
        BankSelectionFragment banks = screen(checkout, BankSelectionFragment.class);
        // The bank list comes from the gateway, so the adapter is awaited before the screen is
        // checked.
        waitFor("the bank list", () -> banks.adapter != null);
        assertEquals("Select bank", banks.titleView.getText().toString());
        assertEquals(View.GONE, banks.progressView.getVisibility());
        assertEquals(View.VISIBLE, banks.paymentInfoView.getVisibility());
        assertEquals(3, banks.listView.getCount());
        // Row 1's view is built from the adapter to pass to performItemClick, with position 1 and
        // id 0.
        banks.listView.performItemClick(banks.listView.getAdapter().getView(1, null, banks.listView), 1, 0);
        // The picked entry is a BankPaymentParams whose bankId is compared.
        assertEquals("HSB", ((BankPaymentParams) banks.getSelectedBank()).bankId);
        pay(banks);
        assertEquals("Transaction declined", answer(checkout));
    }

    @Test
    public void googlePayIsNotOfferedWhenTheDeviceIsNotReady() throws Exception {
        // GOOGLEPAY is requested alongside VISA, and VISA is opened since the device is not ready.
        CheckoutActivity checkout = checkout("VISA", "GOOGLEPAY", "VISA");
        // The brand is dropped from the settings' brand set, and no view on screen shows its name.
        assertFalse(checkout.checkoutSettings.paymentBrands.contains("GOOGLEPAY"));
        assertNull(find(root(checkout), "GOOGLEPAY"));
    }

    @Test
    public void theOrderIsReviewedBeforeThePayment() throws Exception {
        // Values are written in the order OrderSummary.CREATOR reads them; setDataPosition(0)
        // rewinds, without which createFromParcel would start reading at the end.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        parcel.writeString("Instalment 2");
        parcel.writeDouble(1250.0);
        parcel.writeDouble(1250.0);
        parcel.writeString("Unit A-1203");
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.setDataPosition(0);
        CardConfig config = config("MASTER");
        config.orderSummary = OrderSummary.CREATOR.createFromParcel(parcel);
        CheckoutActivity checkout = open(config);
        // The card form is filled with a test card and a future expiry; paying then leads to the
        // review screen instead of the gateway.
        CardPaymentDetailsFragment form = CheckoutTest.cardForm(checkout, "MASTER");
        CheckoutTest.fill(form, "5555555555554444", CheckoutTest.future());
        CheckoutTest.pay(form);
        OrderSummaryFragment review = screen(checkout, OrderSummaryFragment.class);
        assertEquals("Order review", review.titleView.getText().toString());
        assertEquals("Unit A-1203", ((TextView) review.requireView().findViewById(R.id.card_description)).getText().toString());
        assertEquals("Instalment 2", ((TextView) review.requireView().findViewById(R.id.order_item_title)).getText().toString());
        // The shipping block is hidden and the checkout stays open until the review's own pay
        // button is pressed.
        assertEquals(View.GONE, review.requireView().findViewById(R.id.shipping_address_layout).getVisibility());
        assertFalse(checkout.isFinishing());
        Button pay = review.requireView().findViewById(R.id.payment_button);
        assertEquals("Pay", pay.getText().toString());
        pay.performClick();
        // Only that press sends the payment, which the gateway declines.
        assertEquals("Transaction declined", answer(checkout));
    }
}
