package com.payment.paymentsdk.integrationmodels;

import com.payment.paymentsdk.network.model.details.ShippingInfo;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: maps shipping details to the request's shipping details. */
public final class PaymentSdkShippingDetailsKt {
    private PaymentSdkShippingDetailsKt() {
    }

    public static ShippingInfo toShippingDetails(PaymentSdkShippingDetails shipping) {
        return new ShippingInfo(shipping.getName(), shipping.getEmail(), shipping.getPhone(),
                shipping.getAddressLine(), shipping.getCity(), shipping.getState(),
                shipping.getCountryCode(), shipping.getZip());
    }
}
