package nfcreader;

import android.content.Context;
import android.nfc.Tag;

// Stand-in for the vendor SDK's NFC payment-card reader (the SDK is not served). Reads no card.
public class CardReader {
    public final Context context;

    public CardReader(Context context) {
        this.context = context;
    }

    /** Returns the card on the tag, or null: this stand-in reads none. */
    public Object readCard(Tag tag) {
        return null;
    }
}
