/*
 * Receives the outcome of a challenge passed to ChallengeHandler.doChallenge: a completed result,
 * cancellation, timeout, or a protocol or runtime error.
 */
package auth;

import challenge.AuthResult;
import challenge.ProtocolError;
import challenge.RuntimeError;

public interface ChallengeCallback {
	public abstract void completed(AuthResult authResult);
	public abstract void cancelled();
	public abstract void timedout();
	public abstract void protocolError(ProtocolError protocolError);
	public abstract void runtimeError(RuntimeError runtimeError);
}
