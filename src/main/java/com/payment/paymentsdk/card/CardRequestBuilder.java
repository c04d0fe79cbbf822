/*
 * Collects card fields through chained setters, then merges them with the payment configuration
 * into a TransactionRequestBody. Each setter stores one value and returns the same builder, so the
 * setters can be called in any order before build(). Amount, currency, cart, profile, locale,
 * customer IP and transaction settings are read from the configuration only when build() runs, not
 * when the builder is created.
 */
package com.payment.paymentsdk.card;

import com.payment.paymentsdk.integrationmodels.PaymentSdkBillingDetails;
import com.payment.paymentsdk.integrationmodels.PaymentSdkBillingDetailsKt;
import com.payment.paymentsdk.integrationmodels.PaymentSdkConfigurationDetails;
import com.payment.paymentsdk.integrationmodels.PaymentSdkShippingDetails;
import com.payment.paymentsdk.integrationmodels.PaymentSdkShippingDetailsKt;
import com.payment.paymentsdk.request.CardDetails;
import com.payment.paymentsdk.request.PtDeviceInfo;
import com.payment.paymentsdk.request.TransactionRequestBody;

import kotlin.text.StringsKt;

public final class CardRequestBuilder {

    private final PaymentSdkConfigurationDetails configData;
    /**
     * Stays null unless enableTokenFormat(true) is called, in which case it holds the
     * configuration's token format.
     */
    private String tokenFormat;
    private PtDeviceInfo extras;

    /**
     * The card strings start empty rather than null, so build() never passes a null card number or
     * cvv to CardDetails.
     */
    private String cardNumber = "";
    private String expYear = "";
    private String expMonth = "";
    private String cvv = "";
    private String holderName = "";

    public CardRequestBuilder(PaymentSdkConfigurationDetails ptConfigData) {
        this.configData = ptConfigData;
    }

    public final CardRequestBuilder setExtras(PtDeviceInfo extras) {
        this.extras = extras;
        return this;
    }


    public final CardRequestBuilder setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }

    /**
     * Calling this with false clears any token format set by an earlier call.
     */
    public final CardRequestBuilder enableTokenFormat(boolean enabled) {
        tokenFormat = enabled ?
                configData.getTokenFormat() : null;
        return this;
    }

    public final CardRequestBuilder setCvv(String cvv) {
        this.cvv = cvv;
        return this;
    }


    public final CardRequestBuilder setExpMonth(String expMonth) {
        this.expMonth = expMonth;
        return this;
    }


    public final CardRequestBuilder setExpYear(String expYear) {
        this.expYear = expYear;
        return this;
    }

    public final CardRequestBuilder setHolderName(String mHolderName) {
        this.holderName = mHolderName;
        return this;
    }

    public final TransactionRequestBody build() {
        // The year is prefixed with "20", so "27" becomes 2027. toIntOrNull turns non-numeric text
        // into null instead of throwing. An empty month gives null, but an empty year gives "20",
        // which parses to 20.
        CardDetails cardDetails = new CardDetails(cvv, StringsKt.toIntOrNull(expMonth),
                StringsKt.toIntOrNull("20" + expYear), cardNumber);
        // Billing and shipping details are optional. When either is absent, the request carries
        // null in its place. The holder name reaches the request only through the customer
        // details, so it is dropped when there are no billing details.
        PaymentSdkBillingDetails billingDetails = configData.getBillingDetails();
        PaymentSdkShippingDetails shippingDetails = configData.getShippingDetails();

        // The trailing mask and marker select the defaults of the omitted fields.
        return new TransactionRequestBody(
                null,
                cardDetails,
                null,
                configData.getAmount(),
                configData.getCurrencyCode(),
                configData.getCartDescription(),
                configData.getCartId(),
                billingDetails != null ? PaymentSdkBillingDetailsKt.customerDetails(billingDetails,
                        configData.getCustomerIp(), holderName) : null,
                String.valueOf(configData.getLocale()),
                configData.getProfileId(),
                null,
                shippingDetails != null ? PaymentSdkShippingDetailsKt.toShippingDetails(shippingDetails) : null,
                configData.getTransactionClass(),
                configData.getTransactionType(),
                null, tokenFormat, null, null,
                extras,
                197637, null);
    }

}
