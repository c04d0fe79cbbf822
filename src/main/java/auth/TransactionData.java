/*
 * Mutable name and value pair, passed to ChallengeHandler.doChallenge as its request.
 */
package auth;

public final class TransactionData {
	public String name;
	public String value;
}
