/*
 * Holds an order's total, per-item amounts, and card and shipping text as a Parcelable that
 * OrderSummaryFragment reads from its arguments. writeToParcel and the Parcel constructor must
 * keep the same field order: item count, then each key followed by its amount, then total,
 * description, brand and shipping address. equals and hashCode both cover all five fields.
 */
package app.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.MiscUtils;

import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * This class represents an order summary.
 */
public final class OrderSummary implements Parcelable {

    public String description;
    public String brand;
    public String shippingAddress;
    public Double total;

    /**
     * Insertion order is kept, so items are written, restored and listed on screen in the order
     * they were added.
     */
    public LinkedHashMap<String, Double> itemAmounts;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemAmounts.size());
        for (String key : itemAmounts.keySet()) {
            dest.writeString(key);
            // Each key is followed directly by its amount, the pairing the constructor reads back
            // in its loop.
            dest.writeDouble(itemAmounts.get(key));
        }
        // total is unboxed by writeDouble, so it must be set before the object is parceled.
        dest.writeDouble(total);
        dest.writeString(description);
        dest.writeString(brand);
        dest.writeString(shippingAddress);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final OrderSummary other = (OrderSummary) o;
        return Objects.equals(itemAmounts, other.itemAmounts)
                && (Double.compare(total, other.total) == 0)
                && Objects.equals(description, other.description)
                && Objects.equals(brand, other.brand)
                && Objects.equals(shippingAddress, other.shippingAddress);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 before the next field's hash is added, so
        // field order changes the result.
        int result = itemAmounts.hashCode() * 31;
        result = (Double.valueOf(total).hashCode() + result) * 31;
        result = MiscUtils.hashAndMultiply(description, result, 31);
        result = MiscUtils.hashAndMultiply(brand, result, 31);
        return result + ((shippingAddress != null) ? shippingAddress.hashCode() : 0);
    }

    public OrderSummary(Parcel in) {
        itemAmounts = new LinkedHashMap<>();
        final int size = in.readInt();
        // A count of zero or less leaves itemAmounts empty rather than null.
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                final String key = in.readString();
                final Double value = in.readDouble();
                itemAmounts.put(key, value);
            }
        }
        total = in.readDouble();
        description = in.readString();
        brand = in.readString();
        shippingAddress = in.readString();
    }

    public static final Creator<OrderSummary> CREATOR = new Creator<OrderSummary>() {
        @Override
        public OrderSummary createFromParcel(Parcel in) {
            return new OrderSummary(in);
        }

        @Override
        public OrderSummary[] newArray(int size) {
            return new OrderSummary[size];
        }
    };
}
