package com.oppwa.mobile.connect.core.nfc.ui;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import nfcreader.CardReader;

// Stand-in for the vendor checkout SDK's NFC card-reader screen (the SDK is not served).
public class NfcCardReaderActivity extends AppCompatActivity {
    public static int f;
    /** The reader, created on the first tag. */
    public CardReader b;
    /** The card read last, or null. */
    public Object e;

    /** Shows a read error. */
    public void y(int messageResId) {
        Toast.makeText(this, messageResId, Toast.LENGTH_LONG).show();
    }

    /** A card was read: the screen closes (nothing is read by this stand-in). */
    public void onCardRead() {
        setResult(e != null ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
