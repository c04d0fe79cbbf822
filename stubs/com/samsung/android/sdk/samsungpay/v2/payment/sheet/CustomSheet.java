package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Samsung Pay SDK's payment sheet (the SDK is not served): its controls.
public class CustomSheet {
    public final List<Object> controls = new ArrayList<>();
}
