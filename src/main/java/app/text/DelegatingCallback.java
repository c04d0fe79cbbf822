package app.text;

import auth.ChallengeCallback;

import results.AuthResult;
import results.ProtocolError;
import results.RuntimeError;

public class DelegatingCallback implements ChallengeCallback {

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
            AppHolder.INSTANCE.logError(e.getMessage());
        }
    }

    @Override
    public void timedout() {
        AppHolder.INSTANCE.logError(StringTable.decodeChars("", 0, 8, 24));
        try {
            if (this.delegate != null) {
                this.delegate.timedout();
            }
        } catch (NullPointerException e) {
            AppHolder.INSTANCE.logError(e.getMessage());
        }
    }

    @Override
    public void runtimeError(RuntimeError re) {
        AppHolder.INSTANCE.logError(
                StringTable.decodeChars("", 23, 13, 72)
                        + re.getErrorCode() + "" + re.getErrorMessage());
        try {
            if (this.delegate != null) {
                this.delegate.runtimeError(re);
            }
        } catch (NullPointerException e) {
            AppHolder.INSTANCE.logError(e.getMessage());
        }
    }

    @Override
    public void protocolError(ProtocolError pe) {
        AppHolder.INSTANCE.logError(StringTable.decodeChars("", 8, 15, 78) + pe.getErrorMessage());
        try {
            if (this.delegate != null) {
                this.delegate.protocolError(pe);
            }
        } catch (NullPointerException e) {
            AppHolder.INSTANCE.logError(e.getMessage());
        }
    }

    @Override
    public void completed(AuthResult result) {
        try {
            if (this.delegate != null) {
                this.delegate.completed(result);
            }
        } catch (NullPointerException e) {
            AppHolder.INSTANCE.logError(e.getMessage());
        }
    }

}
