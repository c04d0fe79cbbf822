package app.format;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Formats an amount in its currency for the default locale.
 */
public final class AmountFormatter {
    private AmountFormatter() {
    }

    public static String format(double amount, String currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(currency));
        return format.format(amount);
    }
}
