package com.eldeno.eldeno_sdk.http;

import com.google.gson.annotations.SerializedName;

public class PayerAuthEnrollReply
{
    @SerializedName("reasonCode")
    private String reasonCode;

    @SerializedName("acsURL")
    private String acsURL;

    @SerializedName("paReq")
    private String paReq;

    @SerializedName("xid")
    private String xid;

    /**
     * @return The reasonCode
     */
    public String getReasonCode() {
        return reasonCode;
    }

    /**
     * @param reasonCode The reasonCode
     */
    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    /**
     * @return The acsURL
     */
    public String getAcsURL() {
        return acsURL;
    }

    /**
     * @param acsURL The acsURL
     */
    public void setAcsURL(String acsURL) {
        this.acsURL = acsURL;
    }

    /**
     * @return The paReq
     */
    public String getPaReq() {
        return paReq;
    }

    /**
     * @param paReq The paReq
     */
    public void setPaReq(String paReq) {
        this.paReq = paReq;
    }

    /**
     * @return The xid
     */
    public String getXid() {
        return xid;
    }

    /**
     * @param xid The xid
     */
    public void setXid(String xid) {
        this.xid = xid;
    }


}
