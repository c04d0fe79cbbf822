/*
 * Read-only Gson model for a JSON object with the keys acsURL, paReq, TermUrl and xid. Gson fills
 * the fields when parsing, and the getters are the only way to read them.
 */
package com.eldeno.eldeno_sdk.http;

import com.google.gson.annotations.SerializedName;

public class MPGSAuthenticationArray
{
    @SerializedName("acsURL")
    private String acsURL;

    @SerializedName("paReq")
    private String paReq;

    /**
     * The key is matched exactly, including the capital T in "TermUrl".
     */
    @SerializedName("TermUrl")
    private String termUrl;

    @SerializedName("xid")
    private String xid;

    public String getAcsURL() {
        return acsURL;
    }

    public String getPaReq() {
        return paReq;
    }

    public String getTermUrl() {
        return termUrl;
    }

    public String getXid() {
        return xid;
    }
}
