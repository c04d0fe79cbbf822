/*
 * Background thread that handles a cancellation from a challenge screen. It checks that the shared
 * engine is initialized and has it evaluate a value. It then runs the outer activity's request
 * and, if that succeeds, tells the reporter's delegate callback that the flow was cancelled.
 */
package app.text;

import auth.ChallengeCallback;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class CancelThread extends Thread {
    public final ChallengeActivity outer;

    public final AppCompatActivity activity;

    public CancelThread(ChallengeActivity outer, AppCompatActivity activity) {
        this.outer = outer;
        this.activity = activity;

    }

    @Override
    public void run() {
        try {
            String msg;
            SdkEngine.INSTANCE.checkInitialized();
            ChallengeType resolver = SdkEngine.INSTANCE.engine;
            try {
                resolver.evaluate(StringTable.decodeChars("", 279, 33, 102));
            } catch (AuthException e) {
                SdkEngine.INSTANCE.reportError(e);
                return;
            }
            // A false result only logs a warning, and the delegate callback is not told of the
            // cancellation.
            if (!ChallengeActivity.performRequest(this.outer.handler)) {
                msg = StringTable.decodeChars("", 312, 50, 84);
                SdkEngine.INSTANCE.logWarning(msg);
            } else {
                DelegatingCallback reporter = SdkEngine.INSTANCE.getErrorReporter();
                Objects.requireNonNull(reporter);
                try {
                    ChallengeCallback callback = reporter.delegate;
                    // The delegate may be unset, and then no cancellation notice is sent.
                    if (callback != null) {
                        callback.cancelled();
                    }
                } catch (NullPointerException e) {
                    msg = e.getMessage();
                    SdkEngine.INSTANCE.logError(msg);
                }
            }
        } finally {
            // This runs on every exit path, including the early return after an AuthException, so
            // the screen always refreshes and closes.
            ChallengeActivity.postRefresh(this.outer);
            this.activity.finish();
        }
    }
}
