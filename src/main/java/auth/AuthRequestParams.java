/*
 * Read-only access to an authentication request string and its SDK transaction ID.
 */
package auth;

public interface AuthRequestParams {
	public abstract String getAuthRequest();
	public abstract String getSDKTransactionID();
}
