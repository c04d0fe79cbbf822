/*
 * Describes an immutable payment card entry: id, name, optional CardDetails and a default flag.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them: two strings,
 * the nested parcelable, then a byte. equals and hashCode cover all four fields.
 */
package app.payment;

import android.os.Parcel;
import android.os.Parcelable;

import app.card.CardDetails;

import java.util.Objects;

public final class PaymentCard implements Parcelable {
  public final String id;
  public final String name;
  // May be null when no card details are present
  public final CardDetails image;
  public final boolean isDefault;

  public PaymentCard(final String id, final String name, final CardDetails image, final boolean isDefault) {
    this.id = id;
    this.name = name;
    this.image = image;
    this.isDefault = isDefault;
  }

  /**
   * True only when CardDetails is attached; a card parceled with a null image comes back with null
   * and reports false.
   */
  public boolean hasCard() {
    return this.image != null;
  }

  @Override
  public int describeContents() {return 0;}

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || PaymentCard.class != o.getClass()) return false;
    final PaymentCard that = (PaymentCard) o;
    // image goes through Objects.equals, so two cards without details can still be equal; id and
    // name are compared directly and must be non-null.
    return isDefault == that.isDefault && id.equals(that.id) && name.equals(that.name) && Objects.equals(image, that.image);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name, image, isDefault);
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeString(id);
    dest.writeString(name);
    dest.writeParcelable(image, flags);
    dest.writeByte((byte) (isDefault ? 1 : 0));
  }

  public PaymentCard(final Parcel source) {
    id = source.readString();
    name = source.readString();
    // Passing the CardDetails class loader lets the nested parcelable be resolved on the reading
    // side; a null written earlier reads back as null.
    image = source.readParcelable(CardDetails.class.getClassLoader());
    isDefault = source.readByte() != 0;
  }

  public static final Creator<PaymentCard> CREATOR = new Creator<PaymentCard>() {
    @Override
    public PaymentCard createFromParcel(Parcel source) {
      return new PaymentCard(source);
    }

    @Override
    public PaymentCard[] newArray(int size) {
      return new PaymentCard[size];
    }
  };
}
