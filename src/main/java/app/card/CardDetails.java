/*
 * A parcelable stored payment method: a brand plus an optional card, IBAN account or e-mail
 * account. The copy constructor builds new Card, IbanInfo and EmailInfo objects from the source's
 * values, and writeToParcel and the Parcel constructor share one fixed field order, in which a
 * flag byte marks whether card fields follow.
 */
package app.card;

import android.os.Parcel;
import android.os.Parcelable;

import app.payment.EmailInfo;
import app.payment.IbanInfo;

/**
 * The details of a stored payment method: its brand and either a card, a bank account (IBAN) or an
 * e-mail account.
 */
public class CardDetails implements Parcelable {
    public String brand;
    public Card card;
    public IbanInfo bank;
    public EmailInfo email;

    public CardDetails() {
    }

    /** A copy of other. */
    public CardDetails(CardDetails other) {
        this.brand = other.brand;
        // A null card stays null in the copy; otherwise the copy gets its own Card holding the
        // same number, holder, month and year.
        if (other.card != null) {
            this.card = new Card(other.card.number, other.card.holder, other.card.month, other.card.year);
        }
        this.bank = other.bank != null ? new IbanInfo(other.bank.iban) : null;
        this.email = other.email != null ? new EmailInfo(other.email.address) : null;
    }

    protected CardDetails(Parcel in) {
        brand = in.readString();
        // A flag of 1 means four card strings follow (number, holder, month, year); with 0 the
        // next value read is already the IBAN.
        if (in.readByte() != 0) {
            card = new Card(in.readString(), in.readString(), in.readString(), in.readString());
        }
        String iban = in.readString();
        bank = iban != null ? new IbanInfo(iban) : null;
        String address = in.readString();
        email = address != null ? new EmailInfo(address) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand);
        dest.writeByte((byte) (card != null ? 1 : 0));
        if (card != null) {
            dest.writeString(card.number);
            dest.writeString(card.holder);
            dest.writeString(card.month);
            dest.writeString(card.year);
        }
        // A null bank or e-mail is written as a null string, which the Parcel constructor reads
        // back as a null field.
        dest.writeString(bank != null ? bank.iban : null);
        dest.writeString(email != null ? email.address : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CardDetails> CREATOR = new Creator<CardDetails>() {
        @Override
        public CardDetails createFromParcel(Parcel in) {
            return new CardDetails(in);
        }

        @Override
        public CardDetails[] newArray(int size) {
            return new CardDetails[size];
        }
    };

    /** A card: masked number, holder and expiry. */
    public static class Card extends card.ExpiryDate {
        public String number;
        public String holder;

        public Card(String number, String holder, String month, String year) {
            super(month, year);
            this.number = number;
            this.holder = holder;
        }
    }
}
