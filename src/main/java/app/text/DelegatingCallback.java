/*
 * Wraps another ChallengeCallback and forwards each event to it when it is non-null. Timeouts,
 * runtime errors and protocol errors are logged through SdkEngine before they are forwarded. A
 * NullPointerException thrown while forwarding is caught and its message logged; other exceptions
 * propagate to the caller.
 */
package app.text;

import auth.ChallengeCallback;

import challenge.AuthResult;
import challenge.ProtocolError;
import challenge.RuntimeError;

public class DelegatingCallback implements ChallengeCallback {

    /**
     * May be null, in which case each method does nothing beyond its own logging.
     */
    public ChallengeCallback delegate;

    public DelegatingCallback(ChallengeCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void cancelled() {
        try {
            if (this.delegate != null) {
                this.delegate.cancelled();
            }
        } catch (NullPointerException e) {
            SdkEngine.INSTANCE.logError(e.getMessage());
        }
    }

    @Override
    public void timedout() {
        SdkEngine.INSTANCE.logError(StringTable.decodeChars("", 0, 8, 24));
        try {
            if (this.delegate != null) {
                this.delegate.timedout();
            }
        } catch (NullPointerException e) {
            SdkEngine.INSTANCE.logError(e.getMessage());
        }
    }

    @Override
    public void runtimeError(RuntimeError re) {
        // The log line joins the decoded prefix, the error code and the message with no separator
        // between them.
        SdkEngine.INSTANCE.logError(
                StringTable.decodeChars("", 23, 13, 72)
                        + re.getErrorCode() + "" + re.getErrorMessage());
        try {
            if (this.delegate != null) {
                this.delegate.runtimeError(re);
            }
        } catch (NullPointerException e) {
            SdkEngine.INSTANCE.logError(e.getMessage());
        }
    }

    @Override
    public void protocolError(ProtocolError pe) {
        SdkEngine.INSTANCE.logError(StringTable.decodeChars("", 8, 15, 78) + pe.getErrorMessage());
        try {
            if (this.delegate != null) {
                this.delegate.protocolError(pe);
            }
        } catch (NullPointerException e) {
            SdkEngine.INSTANCE.logError(e.getMessage());
        }
    }

    /**
     * Neither cancellation nor completion is logged; only a failure while forwarding it is.
     */
    @Override
    public void completed(AuthResult result) {
        try {
            if (this.delegate != null) {
                this.delegate.completed(result);
            }
        } catch (NullPointerException e) {
            SdkEngine.INSTANCE.logError(e.getMessage());
        }
    }

}
