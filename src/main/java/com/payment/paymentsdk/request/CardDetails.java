/*
 * Holds the card fields sent in a payment request, each written under the JSON key named in its
 * @SerializedName, and compares, hashes and prints by value over all four fields. The constructor
 * rejects a null cvv or pan but accepts a null expiry month and year.
 */
package com.payment.paymentsdk.request;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class CardDetails {
    @SerializedName("cvv")
    private final String cvv;
    @SerializedName("expiry_month")
    private final Integer expiryMonth;
    @SerializedName("expiry_year")
    private final Integer expiryYear;
    @SerializedName("pan")
    private final String pan;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CardDetails)) {
            return false;
        }
        CardDetails cardDetails = (CardDetails) obj;
        // Intrinsics.areEqual treats two nulls as equal, so two cards that both lack an expiry
        // year still match.
        return Intrinsics.areEqual(this.cvv, cardDetails.cvv) && Intrinsics.areEqual(this.expiryMonth, cardDetails.expiryMonth) && Intrinsics.areEqual(this.expiryYear, cardDetails.expiryYear) && Intrinsics.areEqual(this.pan, cardDetails.pan);
    }

    public int hashCode() {
        String str = this.cvv;
        int i = 0;
        // The hash is built as ((cvv*31 + month)*31 + year)*31 + pan, with each null field
        // counting as 0; int overflow just wraps.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        Integer num = this.expiryMonth;
        int hashCode2 = (hashCode + (num != null ? num.hashCode() : 0)) * 31;
        Integer num2 = this.expiryYear;
        int hashCode3 = (hashCode2 + (num2 != null ? num2.hashCode() : 0)) * 31;
        String str2 = this.pan;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return hashCode3 + i;
    }

    public String toString() {
        return "CardDetails(cvv=" + this.cvv + ", expiryMonth=" + this.expiryMonth + ", expiryYear=" + this.expiryYear + ", pan=" + this.pan + ")";
    }

    public CardDetails(String cvv, Integer expiryMonth, Integer expiryYear, String pan) {
        // Throws before any field is set if cvv or pan is null.
        Intrinsics.checkNotNullParameter(cvv, "cvv");
        Intrinsics.checkNotNullParameter(pan, "pan");
        this.cvv = cvv;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.pan = pan;
    }
}
