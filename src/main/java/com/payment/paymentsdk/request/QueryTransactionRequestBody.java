/*
 * Request body that names one earlier transaction by profile id and transaction reference, both
 * serialized under their snake_case keys and compared by value.
 */
package com.payment.paymentsdk.request;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class QueryTransactionRequestBody {
    @SerializedName("profile_id")
    private final String profileId;
    @SerializedName("tran_ref")
    private final String transactionReference;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueryTransactionRequestBody)) {
            return false;
        }
        QueryTransactionRequestBody queryTransactionRequestBody = (QueryTransactionRequestBody) obj;
        // Both fields must match, and null equals null.
        return Intrinsics.areEqual(this.profileId, queryTransactionRequestBody.profileId) && Intrinsics.areEqual(this.transactionReference, queryTransactionRequestBody.transactionReference);
    }

    public int hashCode() {
        String str = this.profileId;
        int i = 0;
        // The hash is the profileId hash times 31 plus the reference's hash, with nulls counting
        // as 0. For profileId "a" (hash 97) and a null reference it is 97 * 31 = 3007.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.transactionReference;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return hashCode + i;
    }

    public String toString() {
        return "QueryTransactionRequestBody(profileId=" + this.profileId + ", transactionReference=" + this.transactionReference + ")";
    }

    public QueryTransactionRequestBody(String profileId, String transactionReference) {
        // There are no null checks, unlike CardDetails, so either id may be absent.
        this.profileId = profileId;
        this.transactionReference = transactionReference;
    }
}
