/*
 * Drives paying an instalment by card through the real screens: instalment() signs in, opens unit
 * A-1203's Payments tab, waits for its four rows and taps the pay button of the row with the given
 * Type. checkout() taps the instalment screen's pay button and builds the CheckoutActivity from
 * the intent started for a result. cardForm() picks a brand and waits for the card form, fill()
 * and pay() enter a card and submit it, and answer() hands the checkout's result back to the
 * instalment screen and returns the toast it shows. Tests chain these helpers in that order;
 * f_2.approveAll is static and is reset after each test.
 */
package com.norvarix.tcs;

import static com.norvarix.tcs.HomeTest.find;
import static com.norvarix.tcs.HomeTest.open;
import static com.norvarix.tcs.HomeTest.root;
import static com.norvarix.tcs.HomeTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.checkout.CheckoutActivity;
import app.payment.form.PaymentFormFragment;

import com.norvarix.tcs.activity.CheckoutInstallmentActivity;
import com.norvarix.tcs.activity.UnitDetailTabbedActivity;
import com.oppwa.mobile.connect.provider.f_2;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import ui.cardpayment.CardPaymentDetailsFragment;

/** Paying an instalment by card: the unit's Payments tab, the instalment screen, the checkout's own screens. */
public class CheckoutTest extends AppTest {

    @org.junit.Before
    public void grantPermissions() {
        // Uses the same grants as the unit tests, since every test here starts by opening a unit.
        new UnitsTest().grantPermissions();
    }

    @After
    public void gatewayDeclinesAgain() {
        // approveAll is static, so resetting it here keeps the approving test from affecting the
        // tests after it.
        f_2.approveAll(false);
    }

    /**
     * Set by instalment() and read after the instalment screen has finished, so the approving test
     * can see the list refill.
     */
    static app.fragments.PaymentFragment payments;

    /** Sign-in → unit A-1203 → Payments → a row's pay button: the instalment screen with that row. */
    static CheckoutInstallmentActivity instalment(String type) throws Exception {
        UnitDetailTabbedActivity detail = UnitsTest.unit("landlord1", "secret123", 0, "A-1203");
        UnitDetailTabbedActivity.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        payments = UnitsTest.fragment(detail, app.fragments.PaymentFragment.class);
        // The Type search below relies on these four rows being loaded first.
        waitFor("the payments", () -> payments.payments.size() == 4);
        int row = 0;
        // Linear search on Type with no bound: a Type that no row has ends in an
        // IndexOutOfBoundsException from get.
        while (!type.equals(payments.payments.get(row).get("Type"))) {
            row++;
        }
        RecyclerView list = payments.recyclerView;
        // Measuring and laying out the list by hand makes it bind its rows, so the wanted row's
        // view holder exists and can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.payBtn).performClick();
        Intent intent = nextStarted();
        assertEquals(type, intent.getBundleExtra("CheckoutData").getString("Type"));
        return open(CheckoutInstallmentActivity.class, intent);
    }

    /** ... → its pay button: the checkout, opened for a result. */
    static CheckoutActivity checkout(CheckoutInstallmentActivity instalment) throws Exception {
        instalment.payButton.performClick();
        // The started intent is only recorded, so the checkout is built from that exact intent to
        // keep the result tied to this request.
        ShadowActivity.IntentForResult started = shadowOf(instalment).getNextStartedActivityForResult();
        assertEquals(CheckoutActivity.class.getName(), started.intent.getComponent().getClassName());
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return checkout;
    }

    /** ... → a brand in the checkout's list: the card form. */
    static CardPaymentDetailsFragment cardForm(CheckoutActivity checkout, String brand) throws Exception {
        showsText(checkout, brand);
        View row = find(root(checkout), brand);
        // Climbs from the brand label to the list's direct child, the whole row, and clicks that.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final CardPaymentDetailsFragment[] form = new CardPaymentDetailsFragment[1];
        waitFor("the card form", () -> {
            // The card form is a child fragment of the sheet's current PaymentFormFragment;
            // waiting for its presenter as well makes sure the form can validate and pay.
            PaymentFormFragment presenter = (PaymentFormFragment) checkout.sheet.currentFragment();
            form[0] = presenter == null ? null : (CardPaymentDetailsFragment) presenter.getChildFragmentManager()
                    .findFragmentById(R.id.ui_component_container);
            return form[0] != null && form[0].presenter != null;
        });
        return form[0];
    }

    static void fill(CardPaymentDetailsFragment form, String number, String expiry) {
        form.getHolderNameField().setText("Jane Owner");
        form.getCardNumberField().setText(number);
        form.getExpiryDateField().setText(expiry);
        form.getCvvField().setText("123");
    }

    static void pay(CardPaymentDetailsFragment form) {
        form.binding.paymentButton.payButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the checkout's result back to the instalment screen; the toast it shows. */
    static String answer(CheckoutInstallmentActivity instalment, CheckoutActivity checkout) throws Exception {
        // The checkout's own intent serves as the request intent, so receiveResult delivers its
        // result code and data to the instalment screen's result handling.
        waitFor("the checkout to end", checkout::isFinishing);
        ShadowActivity shadow = shadowOf(checkout);
        shadowOf(instalment).receiveResult(checkout.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static String future() {
        // Gives December of two years ahead in MMYY: two-digit year 25 gives "1227".
        return "12" + (Calendar.getInstance().get(Calendar.YEAR) % 100 + 2);
    }

    @Test
    public void payingAnInstalmentByCardIsDeclined() throws Exception {
        CheckoutInstallmentActivity instalment = instalment("Instalment 2");
        assertEquals("50000.00", instalment.checkoutData.get("Amount"));
        CheckoutActivity checkout = checkout(instalment);
        showsText(checkout, "VISA");
        showsText(checkout, "AMEX");
        CardPaymentDetailsFragment form = cardForm(checkout, "MASTER");
        assertTrue(form.binding.paymentButton.payButton.getText().toString().matches("Pay .*50,000\\.00.*"));
        // Without approveAll(true) the payment is declined, so the toast carries the declined code
        // and the instalment screen stays open.
        fill(form, "5555555555554444", future());
        pay(form);
        String toast = answer(instalment, checkout);
        assertEquals("Error: " + instalment.getString(R.string.msg_card_error_code_format,
                "Transaction declined", "ERROR_CODE_TRANSACTION_DECLINED"), toast);
        assertFalse(instalment.isFinishing());
    }

    @Test
    public void cardNumberAndExpiryAreFormattedAsTyped() throws Exception {
        CheckoutActivity checkout = checkout(instalment("Instalment 3"));
        CardPaymentDetailsFragment form = cardForm(checkout, "VISA");
        EditText number = form.getCardNumberField();
        number.setText("4111111111111111");
        // Digits are grouped in fours as typed; setting "41111" afterwards gives "4111 1" with
        // nothing left over from the longer number.
        assertEquals("4111 1111 1111 1111", number.getText().toString());
        number.setText("41111");
        assertEquals("4111 1", number.getText().toString());
        EditText expiry = form.getExpiryDateField();
        expiry.setText("1227");
        assertEquals("12/27", expiry.getText().toString());
        PaymentFormFragment presenter = (PaymentFormFragment) form.presenter;
        // After "12/27" is shown, b() is expected to give the month followed by the four-digit
        // year.
        assertEquals("122027", presenter.expiryWatcher.b());
        // A deleted year is gone, not kept from before.
        expiry.setText("12/");
        assertEquals("12", presenter.expiryWatcher.b());
    }

    @Test
    public void invalidCardNumberAndExpiredDateStopThePayment() throws Exception {
        CheckoutActivity checkout = checkout(instalment("Instalment 2"));
        CardPaymentDetailsFragment form = cardForm(checkout, "MASTER");
        // The number differs from the accepted MASTER number only in its last digit, and 01/20
        // lies in the past; both fields get their helper text as errors and the checkout stays on
        // the form.
        fill(form, "5555555555554445", "0120");
        pay(form);
        String numberHelp = checkout.getString(R.string.checkout_helper_card_number);
        String dateHelp = checkout.getString(R.string.checkout_helper_expiration_date);
        assertEquals(numberHelp, String.valueOf(((TextInputLayout) form.getCardNumberField().getParent().getParent()).getError()));
        assertEquals(dateHelp, String.valueOf(((TextInputLayout) form.getExpiryDateField().getParent().getParent()).getError()));
        assertFalse(checkout.isFinishing());
        assertTrue(checkout.sheet.currentFragment() instanceof PaymentFormFragment);
    }

    @Test
    public void gatewayChecksNumberBrandAndExpiry() {
        java.util.Map<String, String> card = new java.util.HashMap<>();
        card.put("paymentBrand", "VISA");
        card.put("card.number", "5555555555554444");
        card.put("card.expiryMonth", "12");
        card.put("card.expiryYear", "2099");
        // The same map is reused, so each assertion changes one field: a MASTER number sent as
        // VISA, then a VISA number off in its last digit, then a past year.
        assertEquals("The card number does not belong to VISA", f_2.check(card).errorMessage);
        card.put("card.number", "4111111111111112");
        assertEquals("Invalid card number", f_2.check(card).errorMessage);
        card.put("card.number", "4111111111111111");
        card.put("card.expiryYear", "2020");
        assertEquals("Card expired", f_2.check(card).errorMessage);
    }

    @Test
    public void closingTheCheckoutCancels() throws Exception {
        CheckoutInstallmentActivity instalment = instalment("Instalment 2");
        CheckoutActivity checkout = checkout(instalment);
        showsText(checkout, "VISA");
        checkout.findViewById(R.id.header).findViewById(R.id.header_close_button).performClick();
        // Closing from the header ends the checkout with a cancel, which the instalment screen
        // shows as a message toast.
        assertEquals("Message: Payment Cancelled", answer(instalment, checkout));
    }

    @Test
    public void visaAsksForTheDeviceLock() throws Exception {
        CheckoutInstallmentActivity instalment = instalment("Instalment 2");
        CheckoutActivity checkout = checkout(instalment);
        CardPaymentDetailsFragment form = cardForm(checkout, "VISA");
        fill(form, "4111111111111111", future());
        pay(form);
        // No screen lock: VISA (DEVICE_AUTH_REQUIRED) can't be paid.
        assertEquals("Error: " + instalment.getString(R.string.msg_card_error_code_format,
                instalment.getString(R.string.checkout_auth_device_not_secure), "ERROR_CODE_INVALID_INPUT"), answer(instalment, checkout));

        // Once the device reports a secure lock, the same instalment screen opens a second
        // checkout and VISA asks for confirmation under request code 700 instead of failing.
        shadowOf((KeyguardManager) app().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        shadowOf((KeyguardManager) app().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        checkout = checkout(instalment);
        form = cardForm(checkout, "VISA");
        fill(form, "4111111111111111", future());
        pay(form);
        ShadowActivity.IntentForResult confirm = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(700, confirm.requestCode);
        assertFalse(checkout.isFinishing());
        // Only after the confirmation returns RESULT_OK does the payment go on, and the gateway
        // then declines it.
        shadowOf(checkout).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        assertTrue(answer(instalment, checkout).contains("Transaction declined"));
    }

    @Test
    public void anApprovedPaymentReloadsThePayments() throws Exception {
        f_2.approveAll(true);
        CheckoutInstallmentActivity instalment = instalment("Instalment 2");
        CardPaymentDetailsFragment form = cardForm(checkout(instalment), "MASTER");
        // The checkout is taken from the form because checkout() was called inline.
        CheckoutActivity checkout = (CheckoutActivity) form.requireActivity();
        fill(form, "5555555555554444", future());
        pay(form);
        // Emptying the list first means the final wait can only pass once the approved payment has
        // reloaded all four rows.
        payments.payments.clear();
        assertEquals("Message: Payment Successful", answer(instalment, checkout));
        assertTrue(instalment.isFinishing());
        waitFor("the payments to reload", () -> payments.payments.size() == 4);
    }
}
