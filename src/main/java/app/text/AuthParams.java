/*
 * Holds the seven values of an authentication request in public final fields that only the
 * constructor sets.
 */
package app.text;

import auth.AuthRequestParams;

/** The authentication request parameters of a transaction, as ChallengeHandler gathers them from the engine. */
public class AuthParams implements AuthRequestParams {
    public final String sdkTransactionId;
    public final String referenceNumber;
    public final String ephemeralKey;
    public final String appId;
    public final String authRequest;
    public final String messageVersion;
    public final String deviceData;

    public AuthParams(String sdkTransactionId, String referenceNumber, String ephemeralKey, String appId,
            String authRequest, String messageVersion, String deviceData) {
        this.sdkTransactionId = sdkTransactionId;
        this.referenceNumber = referenceNumber;
        this.ephemeralKey = ephemeralKey;
        this.appId = appId;
        this.authRequest = authRequest;
        this.messageVersion = messageVersion;
        this.deviceData = deviceData;
    }

    /**
     * Of the interface methods, only getAuthRequest and getSDKTransactionID are written here and
     * return the stored strings; the other five values have no getter in this class and are
     * reached through the fields.
     */
    @Override public String getAuthRequest() { return authRequest; }

    @Override public String getSDKTransactionID() { return sdkTransactionId; }
}
