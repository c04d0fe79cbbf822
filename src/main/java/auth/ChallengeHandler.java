/*
 * Supplies authentication request parameters, runs a challenge on an Activity with a timeout, and
 * closes.
 */
package auth;

import android.app.Activity;

public interface ChallengeHandler {
	AuthRequestParams getAuthenticationRequestParameters();

	void doChallenge(Activity activity, TransactionData authRequest, ChallengeCallback challengeCallback, int timeout);
	void close();
}
