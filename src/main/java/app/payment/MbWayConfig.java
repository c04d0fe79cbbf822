/*
 * Holds two mutable MB WAY settings, a country code string and a display flag, whose defaults are
 * set where the fields are declared. They move through a Parcel as a string followed by a byte,
 * and the Parcel constructor reads them back in that same order. equals and hashCode cover both
 * fields, so two configs left at their defaults compare equal.
 */
package app.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Configuration for the MB WAY payment method.
 */
public final class MbWayConfig implements Parcelable {
    // Default country code for Portugal
    public String countryCode = "351";
    // Whether the country code is displayed
    public boolean countryCodeDisplayed = true;

    @Override
    public String toString() {
        return "MbWayConfig{" +
                "countryCode='" + countryCode + '\'' +
                ", isCountryCodeDisplayed=" + countryCodeDisplayed +
                '}';
    }

    public MbWayConfig() {
    }

    public MbWayConfig(final Parcel src) {
        this.countryCode = src.readString();
        // Any nonzero byte reads as true, while writeToParcel only emits 1 or 0.
        this.countryCodeDisplayed = src.readByte() != 0;
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || MbWayConfig.class != o.getClass()) return false;
        final MbWayConfig mbWayConfig = (MbWayConfig) o;
        // The boolean is compared first; countryCode is dereferenced here, so it must be non-null
        // when this runs.
        return countryCodeDisplayed == mbWayConfig.countryCodeDisplayed && countryCode.equals(mbWayConfig.countryCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(countryCode, countryCodeDisplayed);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(countryCode);
        dest.writeByte((byte) (countryCodeDisplayed ? 1 : 0));
    }

    public static final Creator<MbWayConfig> CREATOR = new Creator<MbWayConfig>() {
        @Override
        public MbWayConfig createFromParcel(final Parcel source) {
            return new MbWayConfig(source);
        }

        @Override
        public MbWayConfig[] newArray(final int size) {
            return new MbWayConfig[size];
        }
    };
}
