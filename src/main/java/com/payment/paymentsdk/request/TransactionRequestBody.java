/*
 * Describes one transaction request as a Gson-serialized object, nesting CardDetails, PtDeviceInfo
 * and other detail objects under their own JSON keys. Callers either pass all nineteen values to
 * the full constructor, or pass a bit mask to the default-argument constructor, which swaps in
 * fixed defaults for the marked optional parameters and then delegates. Only callback is checked
 * for null, so a body can carry any mix of card, token, Samsung Pay or reference fields, and the
 * caller must fill the set a given transaction type needs. equals and hashCode cover all nineteen
 * fields and delegate to the nested objects.
 */
package com.payment.paymentsdk.request;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

import com.payment.paymentsdk.network.PaymentUrls;
import com.payment.paymentsdk.network.model.details.CustomerInfo;
import com.payment.paymentsdk.network.model.details.ShippingInfo;
import com.payment.paymentsdk.network.model.request.samsungpay.SamsungPayToken;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public final class TransactionRequestBody {
    /**
     * Never null once built; the mask constructor falls back to "none" when bit 1 is set.
     */
    @SerializedName("callback")
    private final String callback;
    @SerializedName("card_details")
    private final CardDetails cardDetails;
    /**
     * The mask constructor receives this as a raw List, so element types are not checked at
     * compile time on that path.
     */
    @SerializedName("payment_methods")
    private final List<String> paymentMethods;
    /**
     * A boxed Double, so the amount may be absent; as a floating-point value, an amount like 0.1
     * is stored approximately.
     */
    @SerializedName("cart_amount")
    private final Double cartAmount;
    @SerializedName("cart_currency")
    private final String cartCurrency;
    @SerializedName("cart_description")
    private final String cartDescription;
    @SerializedName("cart_id")
    private final String cartId;
    @SerializedName("customer_details")
    private final CustomerInfo customerDetails;
    @SerializedName("paypage_lang")
    private final String paypageLang;
    @SerializedName("profile_id")
    private final String profileId;
    /**
     * Serialized under the key return, which is a Java keyword and so cannot be the field's name;
     * the mask constructor defaults it to PaymentUrls.getReturnUrl().
     */
    @SerializedName("return")
    private final String returnX;
    @SerializedName("shipping_details")
    private final ShippingInfo shippingDetails;
    @SerializedName("tran_class")
    private final String tranClass;
    @SerializedName("tran_type")
    private final String tranType;
    @SerializedName("samsung_pay_token")
    private final SamsungPayToken samsungPayToken;
    @SerializedName("tokenise")
    private final String tokenise;
    /**
     * token and tokenise both default to null in the mask constructor, and both are plain Strings,
     * so no format is checked here.
     */
    @SerializedName("token")
    private final String token;
    @SerializedName("tran_ref")
    private final String tranReference;
    /**
     * A nested object, serialized as a JSON object under device_info; it is null by default in the
     * mask constructor.
     */
    @SerializedName("device_info")
    private final PtDeviceInfo deviceInfo;

    // Default-argument constructor: each set bit in the mask selects the default value for that parameter.
    public TransactionRequestBody(String callback, CardDetails cardDetails, List list, Double cartAmount, String cartCurrency, String cartDescription, String cartId, CustomerInfo customerInfo, String paypageLang, String profileId, String returnX, ShippingInfo shippingInfo, String tranClass, String tranType, SamsungPayToken samsungPayToken, String tokenise, String token, String tranReference, PtDeviceInfo ptDeviceInfo, int i, DefaultConstructorMarker marker) {
        // Each parameter's bit is 1 shifted by its position: callback 1, cardDetails 2, list 4,
        // customerInfo 128, returnX 1024, shippingInfo 2048, samsungPayToken 16384, tokenise
        // 32768, token 65536, tranReference 131072, ptDeviceInfo 262144. Parameters without a
        // default, such as cartAmount or profileId, are passed through whatever the mask says. For
        // example, mask 1025 (1 + 1024) yields callback "none" and returnX from
        // PaymentUrls.getReturnUrl(), which is called only when its bit is set. With bit 1 clear,
        // a null callback reaches the null check and throws.
        this((i & 1) != 0 ? "none" : callback, (i & 2) != 0 ? null : cardDetails, (i & 4) != 0 ? null : list, cartAmount, cartCurrency, cartDescription, cartId, (i & 128) != 0 ? null : customerInfo, paypageLang, profileId, (i & 1024) != 0 ? PaymentUrls.getReturnUrl() : returnX, (i & 2048) != 0 ? null : shippingInfo, tranClass, tranType, (i & 16384) != 0 ? null : samsungPayToken, (32768 & i) != 0 ? null : tokenise, (65536 & i) != 0 ? null : token, (131072 & i) != 0 ? null : tranReference, (i & 262144) != 0 ? null : ptDeviceInfo);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TransactionRequestBody)) {
            return false;
        }
        TransactionRequestBody transactionRequestBody = (TransactionRequestBody) obj;
        // Nested objects are compared through their own equals, so CardDetails and PtDeviceInfo
        // match by value, and the payment method list compares its elements in order.
        return Intrinsics.areEqual(this.callback, transactionRequestBody.callback) && Intrinsics.areEqual(this.cardDetails, transactionRequestBody.cardDetails) && Intrinsics.areEqual(this.paymentMethods, transactionRequestBody.paymentMethods) && Intrinsics.areEqual(this.cartAmount, transactionRequestBody.cartAmount) && Intrinsics.areEqual(this.cartCurrency, transactionRequestBody.cartCurrency) && Intrinsics.areEqual(this.cartDescription, transactionRequestBody.cartDescription) && Intrinsics.areEqual(this.cartId, transactionRequestBody.cartId) && Intrinsics.areEqual(this.customerDetails, transactionRequestBody.customerDetails) && Intrinsics.areEqual(this.paypageLang, transactionRequestBody.paypageLang) && Intrinsics.areEqual(this.profileId, transactionRequestBody.profileId) && Intrinsics.areEqual(this.returnX, transactionRequestBody.returnX) && Intrinsics.areEqual(this.shippingDetails, transactionRequestBody.shippingDetails) && Intrinsics.areEqual(this.tranClass, transactionRequestBody.tranClass) && Intrinsics.areEqual(this.tranType, transactionRequestBody.tranType) && Intrinsics.areEqual(this.samsungPayToken, transactionRequestBody.samsungPayToken) && Intrinsics.areEqual(this.tokenise, transactionRequestBody.tokenise) && Intrinsics.areEqual(this.token, transactionRequestBody.token) && Intrinsics.areEqual(this.tranReference, transactionRequestBody.tranReference) && Intrinsics.areEqual(this.deviceInfo, transactionRequestBody.deviceInfo);
    }

    public int hashCode() {
        String str = this.callback;
        int i = 0;
        // Folds all nineteen fields in declaration order with the same multiply-by-31-and-add
        // step, counting nulls as 0, so reordering the steps changes every hash.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        CardDetails cardDetails = this.cardDetails;
        int hashCode2 = (hashCode + (cardDetails != null ? cardDetails.hashCode() : 0)) * 31;
        List<String> list = this.paymentMethods;
        int hashCode3 = (hashCode2 + (list != null ? list.hashCode() : 0)) * 31;
        Double d = this.cartAmount;
        int hashCode4 = (hashCode3 + (d != null ? d.hashCode() : 0)) * 31;
        String str2 = this.cartCurrency;
        int hashCode5 = (hashCode4 + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.cartDescription;
        int hashCode6 = (hashCode5 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.cartId;
        int hashCode7 = (hashCode6 + (str4 != null ? str4.hashCode() : 0)) * 31;
        CustomerInfo customerInfo = this.customerDetails;
        int hashCode8 = (hashCode7 + (customerInfo != null ? customerInfo.hashCode() : 0)) * 31;
        String str5 = this.paypageLang;
        int hashCode9 = (hashCode8 + (str5 != null ? str5.hashCode() : 0)) * 31;
        String str6 = this.profileId;
        int hashCode10 = (hashCode9 + (str6 != null ? str6.hashCode() : 0)) * 31;
        String str7 = this.returnX;
        int hashCode11 = (hashCode10 + (str7 != null ? str7.hashCode() : 0)) * 31;
        ShippingInfo shippingInfo = this.shippingDetails;
        int hashCode12 = (hashCode11 + (shippingInfo != null ? shippingInfo.hashCode() : 0)) * 31;
        String str8 = this.tranClass;
        int hashCode13 = (hashCode12 + (str8 != null ? str8.hashCode() : 0)) * 31;
        String str9 = this.tranType;
        int hashCode14 = (hashCode13 + (str9 != null ? str9.hashCode() : 0)) * 31;
        SamsungPayToken samsungPayToken = this.samsungPayToken;
        int hashCode15 = (hashCode14 + (samsungPayToken != null ? samsungPayToken.hashCode() : 0)) * 31;
        String str10 = this.tokenise;
        int hashCode16 = (hashCode15 + (str10 != null ? str10.hashCode() : 0)) * 31;
        String str11 = this.token;
        int hashCode17 = (hashCode16 + (str11 != null ? str11.hashCode() : 0)) * 31;
        String str12 = this.tranReference;
        int hashCode18 = (hashCode17 + (str12 != null ? str12.hashCode() : 0)) * 31;
        PtDeviceInfo ptDeviceInfo = this.deviceInfo;
        // The final field is added without a further multiply, matching the other request types.
        if (ptDeviceInfo != null) {
            i = ptDeviceInfo.hashCode();
        }
        return hashCode18 + i;
    }

    public String toString() {
        // Nested values are rendered through their own toString, so CardDetails and PtDeviceInfo
        // appear in their full field-by-field form inside this text.
        return "TransactionRequestBody(callback=" + this.callback + ", cardDetails=" + this.cardDetails + ", paymentMethods=" + this.paymentMethods + ", cartAmount=" + this.cartAmount + ", cartCurrency=" + this.cartCurrency + ", cartDescription=" + this.cartDescription + ", cartId=" + this.cartId + ", customerDetails=" + this.customerDetails + ", paypageLang=" + this.paypageLang + ", profileId=" + this.profileId + ", returnX=" + this.returnX + ", shippingDetails=" + this.shippingDetails + ", tranClass=" + this.tranClass + ", tranType=" + this.tranType + ", samsungPayToken=" + this.samsungPayToken + ", tokenise=" + this.tokenise + ", token=" + this.token + ", tranReference=" + this.tranReference + ", deviceInfo=" + this.deviceInfo + ")";
    }

    public TransactionRequestBody(String callback, CardDetails cardDetails, List<String> paymentMethods, Double cartAmount, String cartCurrency, String cartDescription, String cartId, CustomerInfo customerInfo, String paypageLang, String profileId, String returnX, ShippingInfo shippingInfo, String tranClass, String tranType, SamsungPayToken samsungPayToken, String tokenise, String token, String tranReference, PtDeviceInfo ptDeviceInfo) {
        // Runs before any assignment, so a null callback throws before any field is set.
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        this.cardDetails = cardDetails;
        this.paymentMethods = paymentMethods;
        this.cartAmount = cartAmount;
        this.cartCurrency = cartCurrency;
        this.cartDescription = cartDescription;
        this.cartId = cartId;
        this.customerDetails = customerInfo;
        this.paypageLang = paypageLang;
        this.profileId = profileId;
        this.returnX = returnX;
        this.shippingDetails = shippingInfo;
        this.tranClass = tranClass;
        this.tranType = tranType;
        this.samsungPayToken = samsungPayToken;
        this.tokenise = tokenise;
        this.token = token;
        this.tranReference = tranReference;
        this.deviceInfo = ptDeviceInfo;
    }
}
