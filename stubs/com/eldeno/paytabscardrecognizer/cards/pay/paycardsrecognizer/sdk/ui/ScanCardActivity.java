package com.eldeno.paytabscardrecognizer.cards.pay.paycardsrecognizer.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stands in for the card-recognizer library's camera scanning screen. There is no recognizer in
 * this build, so the screen closes at once with RESULT_CANCELED (no card scanned).
 */
public class ScanCardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
