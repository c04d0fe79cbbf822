package payment;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

// Stand-in for the card-checkout SDK's card-entry screen (the SDK is not served). It checks the
// card details the way a checkout would (brand accepted, number, expiry, security code, device
// lock when the brand asks for it) and then answers CheckoutResult.ERROR: no payment is ever
// approved. Back or "Cancel" ends with no result data (shown as cancelled).
public class CardEntryActivity extends Activity {
    /** Issuer answer used for every card that passes the checks: "do not honour". */
    public static final String DECLINE_CODE = "05";

    public CardConfig config;
    public EditText numberField, holderField, expiryField, cvvField;
    public TextView errorText;
    public Button payButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = getIntent().getParcelableExtra(CheckoutResultContract.EXTRA_CONFIG);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        numberField = field(root, "Card number", InputType.TYPE_CLASS_NUMBER);
        holderField = field(root, "Card holder", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        expiryField = field(root, "MM/YY", InputType.TYPE_CLASS_DATETIME);
        cvvField = field(root, "CVV", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        errorText = new TextView(this);
        root.addView(errorText);
        payButton = new Button(this);
        payButton.setText("Pay");
        payButton.setOnClickListener(v -> pay());
        root.addView(payButton);
        cancelButton = new Button(this);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(v -> finish());
        root.addView(cancelButton);
        setContentView(root);
    }

    private EditText field(LinearLayout root, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        root.addView(field);
        return field;
    }

    /** Checks the entered details; any failure is shown and the screen stays open. */
    public void pay() {
        String number = numberField.getText().toString().replaceAll("[\\s-]", "");
        String brand = brandOf(number);
        String problem = null;
        if (!number.matches("\\d{12,19}") || !luhnValid(number)) {
            problem = "Invalid card number";
        } else if (brand == null || (config != null && !config.brands.contains(brand))) {
            problem = "Card brand not supported";
        } else if (holderField.getText().toString().trim().length() < 2) {
            problem = "Invalid card holder";
        } else if (!expiryValid(expiryField.getText().toString().trim())) {
            problem = "Invalid or past expiry date";
        } else if (!cvvField.getText().toString().matches("AMEX".equals(brand) ? "\\d{4}" : "\\d{3}")) {
            problem = "Invalid security code";
        }
        if (problem != null) {
            errorText.setText(problem);
            return;
        }
        if (config != null && config.getAuthMode(brand) == AuthMode.DEVICE_AUTH_REQUIRED && !deviceSecure()) {
            answer(CheckoutResult.ERROR, "Device authentication required", "auth");
            return;
        }
        answer(CheckoutResult.ERROR, "Declined", DECLINE_CODE);
    }

    public void answer(int code, String message, String detail) {
        Intent data = new Intent()
                .putExtra(CheckoutResultContract.EXTRA_CODE, code)
                .putExtra(CheckoutResultContract.EXTRA_MSG, message)
                .putExtra(CheckoutResultContract.EXTRA_DETAIL, detail);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    public boolean deviceSecure() {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && (Build.VERSION.SDK_INT >= 23 ? km.isDeviceSecure() : km.isKeyguardSecure());
    }

    public static String brandOf(String number) {
        if (number.startsWith("4")) {
            return "VISA";
        }
        if (number.matches("3[47]\\d*")) {
            return "AMEX";
        }
        if (number.length() >= 4) {
            int p2 = Integer.parseInt(number.substring(0, 2));
            int p4 = Integer.parseInt(number.substring(0, 4));
            if ((p2 >= 51 && p2 <= 55) || (p4 >= 2221 && p4 <= 2720)) {
                return "MASTER";
            }
        }
        return null;
    }

    public static boolean luhnValid(String number) {
        int sum = 0;
        boolean twice = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    public static boolean expiryValid(String text) {
        if (!text.matches("(0[1-9]|1[0-2])/\\d{2}")) {
            return false;
        }
        int month = Integer.parseInt(text.substring(0, 2));
        int year = 2000 + Integer.parseInt(text.substring(3));
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && month >= thisMonth);
    }
}
