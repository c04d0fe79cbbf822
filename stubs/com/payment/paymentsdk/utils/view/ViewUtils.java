package com.payment.paymentsdk.utils.view;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: small view helpers. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static View findView(View root, int id) {
        return root.findViewById(id);
    }

    public static void setClickListener(View view, Function0<Unit> action) {
        view.setOnClickListener(v -> action.invoke());
    }
}
