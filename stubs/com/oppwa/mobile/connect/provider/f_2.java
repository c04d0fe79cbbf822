package com.oppwa.mobile.connect.provider;

import android.content.Context;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import errors.PaymentError;
import errors.PaymentErrorCode;

// Stand-in for the vendor checkout SDK's payment provider (the SDK is not served). There is no
// gateway behind it: it checks a card payment as a gateway would (the number, that it belongs to
// the brand, the expiry date) and answers declined; only a test's own call to approveAll makes it
// approve. For online banking it offers the banks in its own list below.
public class f_2 {
    /** The banks this gateway offers for online banking: display name to bank id. */
    static final Map<String, String> BANKS = new LinkedHashMap<>();

    static {
        BANKS.put("First Gulf Bank", "FGB");
        BANKS.put("Harbour Savings Bank", "HSB");
        BANKS.put("National Trust Bank", "NTB");
    }

    private static boolean approve;
    public final Context context;
    public final b_2 mode;

    public f_2(Context context, b_2 mode) {
        this.context = context;
        this.mode = mode;
    }

    /** For tests only: whether payments that pass the checks are approved instead of declined. */
    public static void approveAll(boolean approveAll) {
        approve = approveAll;
    }

    /** Submits the transaction; the listener hears the gateway's answer. */
    public void e(k_2 transaction, String checkoutId, c_2 listener) {
        listener.storeResult(transaction, check(transaction.params));
    }

    /** The gateway's answer to the payment params: null when approved. */
    public static PaymentError check(Map<String, String> params) {
        String number = params.get("card.number");
        if (number != null) {
            String brand = params.get("paymentBrand");
            if (!number.matches("\\d{12,19}") || !luhn(number)) {
                return PaymentError.invalidParams("Invalid card number");
            }
            if (brand != null && !brand.equals(brandOf(number))) {
                return PaymentError.invalidParams("The card number does not belong to " + brand);
            }
            if (expired(params.get("card.expiryMonth"), params.get("card.expiryYear"))) {
                return PaymentError.invalidParams("Card expired");
            }
        }
        return approve ? null : new PaymentError(PaymentErrorCode.ERROR_CODE_TRANSACTION_DECLINED, "Transaction declined");
    }

    static String brandOf(String number) {
        if (number.startsWith("4")) {
            return "VISA";
        }
        if (number.matches("3[47]\\d*")) {
            return "AMEX";
        }
        int p2 = Integer.parseInt(number.substring(0, 2));
        int p4 = Integer.parseInt(number.substring(0, 4));
        return (p2 >= 51 && p2 <= 55) || (p4 >= 2221 && p4 <= 2720) ? "MASTER" : null;
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = number.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = (number.charAt(i) - '0') * (k % 2 == 1 ? 2 : 1);
            sum += d > 9 ? d - 9 : d;
        }
        return sum % 10 == 0;
    }

    static boolean expired(String month, String year) {
        if (month == null || year == null || !month.matches("\\d{1,2}") || !year.matches("\\d{4}")) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        int y = Integer.parseInt(year), m = Integer.parseInt(month);
        return m < 1 || m > 12 || y < now.get(Calendar.YEAR)
                || (y == now.get(Calendar.YEAR) && m < now.get(Calendar.MONTH) + 1);
    }

    /** Asks for the banks of the checkout: the gateway's list. */
    public void requestBanks(String checkoutId, d_2 callback) {
        callback.onBanksLoaded(new LinkedHashMap<>(BANKS));
    }
}
