/*
 * Carries device and app descriptors for a request, each a String written under the snake_case
 * JSON key in its @SerializedName. All sixteen fields are final and set only by the constructor,
 * which checks none of them, so any may be null. equals and hashCode both walk the fields in
 * declaration order and treat null as a value. That keeps the two consistent in hash-based
 * collections and when comparing request bodies that embed this object.
 */
package com.payment.paymentsdk.request;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class PtDeviceInfo {
    @SerializedName("device_id")
    private final String deviceId;
    @SerializedName("app_id")
    private final String appId;
    @SerializedName("platform")
    private final String platform;
    @SerializedName("brand")
    private final String brand;
    @SerializedName("model")
    private final String model;
    @SerializedName("carrier")
    private final String carrier;
    @SerializedName("os")
    private final String os;
    @SerializedName("version")
    private final String version;
    @SerializedName("app_version")
    private final String appVersion;
    @SerializedName("sdk_version")
    private final String sdkVersion;
    /**
     * The timestamp is kept as a String, so no date format is enforced here and the caller decides
     * the text.
     */
    @SerializedName("timestamp")
    private final String timestamp;
    /**
     * Screen dimensions are Strings, not numbers, so they serialize as JSON strings rather than
     * JSON numbers.
     */
    @SerializedName("screen_width")
    private final String screenWidth;
    @SerializedName("screen_height")
    private final String screenHeight;
    @SerializedName("app_lang")
    private final String appLanguage;
    @SerializedName("device_lang")
    private final String deviceLanguage;
    @SerializedName("connection")
    private final String connection;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PtDeviceInfo)) {
            return false;
        }
        PtDeviceInfo ptDeviceInfo = (PtDeviceInfo) obj;
        // Every field takes part, timestamp included, so two snapshots of the same device taken at
        // different times are not equal.
        return Intrinsics.areEqual(this.deviceId, ptDeviceInfo.deviceId) && Intrinsics.areEqual(this.appId, ptDeviceInfo.appId) && Intrinsics.areEqual(this.platform, ptDeviceInfo.platform) && Intrinsics.areEqual(this.brand, ptDeviceInfo.brand) && Intrinsics.areEqual(this.model, ptDeviceInfo.model) && Intrinsics.areEqual(this.carrier, ptDeviceInfo.carrier) && Intrinsics.areEqual(this.os, ptDeviceInfo.os) && Intrinsics.areEqual(this.version, ptDeviceInfo.version) && Intrinsics.areEqual(this.appVersion, ptDeviceInfo.appVersion) && Intrinsics.areEqual(this.sdkVersion, ptDeviceInfo.sdkVersion) && Intrinsics.areEqual(this.timestamp, ptDeviceInfo.timestamp) && Intrinsics.areEqual(this.screenWidth, ptDeviceInfo.screenWidth) && Intrinsics.areEqual(this.screenHeight, ptDeviceInfo.screenHeight) && Intrinsics.areEqual(this.appLanguage, ptDeviceInfo.appLanguage) && Intrinsics.areEqual(this.deviceLanguage, ptDeviceInfo.deviceLanguage) && Intrinsics.areEqual(this.connection, ptDeviceInfo.connection);
    }

    public int hashCode() {
        String str = this.deviceId;
        int i = 0;
        // Uses the same 31-based chain as the other request types. It starts from the deviceId
        // hash, then for each following field multiplies the running total by 31 and adds that
        // field's hash, or 0 if the field is null.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.appId;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.platform;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.brand;
        int hashCode4 = (hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.model;
        int hashCode5 = (hashCode4 + (str5 != null ? str5.hashCode() : 0)) * 31;
        String str6 = this.carrier;
        int hashCode6 = (hashCode5 + (str6 != null ? str6.hashCode() : 0)) * 31;
        String str7 = this.os;
        int hashCode7 = (hashCode6 + (str7 != null ? str7.hashCode() : 0)) * 31;
        String str8 = this.version;
        int hashCode8 = (hashCode7 + (str8 != null ? str8.hashCode() : 0)) * 31;
        String str9 = this.appVersion;
        int hashCode9 = (hashCode8 + (str9 != null ? str9.hashCode() : 0)) * 31;
        String str10 = this.sdkVersion;
        int hashCode10 = (hashCode9 + (str10 != null ? str10.hashCode() : 0)) * 31;
        String str11 = this.timestamp;
        int hashCode11 = (hashCode10 + (str11 != null ? str11.hashCode() : 0)) * 31;
        String str12 = this.screenWidth;
        int hashCode12 = (hashCode11 + (str12 != null ? str12.hashCode() : 0)) * 31;
        String str13 = this.screenHeight;
        int hashCode13 = (hashCode12 + (str13 != null ? str13.hashCode() : 0)) * 31;
        String str14 = this.appLanguage;
        int hashCode14 = (hashCode13 + (str14 != null ? str14.hashCode() : 0)) * 31;
        String str15 = this.deviceLanguage;
        int hashCode15 = (hashCode14 + (str15 != null ? str15.hashCode() : 0)) * 31;
        String str16 = this.connection;
        // The last field is added without a trailing multiply; with every field null the result is
        // 0.
        if (str16 != null) {
            i = str16.hashCode();
        }
        return hashCode15 + i;
    }

    public String toString() {
        // Two labels, app_version and sdk_version, use the JSON key spelling while the rest use
        // field names, so anything parsing this text must match both styles.
        return "PtDeviceInfo(deviceId=" + this.deviceId + ", appId=" + this.appId + ", platform=" + this.platform + ", brand=" + this.brand + ", model=" + this.model + ", carrier=" + this.carrier + ", os=" + this.os + ", version=" + this.version + ", app_version=" + this.appVersion + ", sdk_version=" + this.sdkVersion + ", timestamp=" + this.timestamp + ", screenWidth=" + this.screenWidth + ", screenHeight=" + this.screenHeight + ", appLanguage=" + this.appLanguage + ", deviceLanguage=" + this.deviceLanguage + ", connection=" + this.connection + ")";
    }

    /**
     * Arguments are stored as given, in the same order as the JSON keys above. With Gson's default
     * settings a null field is left out of the serialized JSON rather than written as null.
     */
    public PtDeviceInfo(String deviceId, String appId, String platform, String brand, String model, String carrier, String os, String version, String appVersion, String sdkVersion, String timestamp, String screenWidth, String screenHeight, String appLanguage, String deviceLanguage, String connection) {
        this.deviceId = deviceId;
        this.appId = appId;
        this.platform = platform;
        this.brand = brand;
        this.model = model;
        this.carrier = carrier;
        this.os = os;
        this.version = version;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.timestamp = timestamp;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.appLanguage = appLanguage;
        this.deviceLanguage = deviceLanguage;
        this.connection = connection;
    }
}
