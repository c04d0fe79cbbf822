package com.oppwa.mobile.connect.provider;

import java.util.Map;

// Stand-in for the vendor checkout SDK's bank-list callback (the SDK is not served).
public interface d_2 {
    /** The banks offered for the checkout: display name to bank id. */
    void onBanksLoaded(Map<String, String> banks);
}
