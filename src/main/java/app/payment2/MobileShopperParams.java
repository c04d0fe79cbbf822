/*
 * Payment parameters that match the parent PaymentParams but add a flag marking the shopper as
 * mobile; instances can be rebuilt from a Parcel through CREATOR.
 */
package app.payment2;

import android.os.Parcel;
import android.os.Parcelable;

import app.params.PaymentParams;

import java.util.Map;

public final class MobileShopperParams extends PaymentParams {

    /**
     * Android recreates parcelled instances through this field, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<MobileShopperParams> CREATOR = new Parcelable.Creator<MobileShopperParams>() {
        @Override
        public MobileShopperParams createFromParcel(Parcel source) {
            return new MobileShopperParams(source);
        }

        @Override
        public MobileShopperParams[] newArray(int size) {
            return new MobileShopperParams[size];
        }
    };

    public MobileShopperParams(final String publicToken,
                               final String checkoutHash) {
        super(publicToken, checkoutHash);
    }

    public MobileShopperParams(final Parcel parcel) {
        super(parcel);
    }

    /**
     * Adds the mobile shopper flag to the parameters built by the parent.
     */
    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = super.getParams();
        // super.getParams must return a modifiable map; an entry already present under this key is
        // replaced with "true".
        params.put("customParameters[SHOPPER_isMobile]", "true");
        return params;
    }
}
