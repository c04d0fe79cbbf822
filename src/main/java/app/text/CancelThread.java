package app.text;

import auth.ChallengeCallback;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class CancelThread extends Thread {
    public final ChallengeHandler outer;

    public final AppCompatActivity activity;

    public CancelThread(ChallengeHandler outer, AppCompatActivity activity) {
        this.outer = outer;
        this.activity = activity;

    }

    @Override
    public void run() {
        try {
            String msg;
            AppHolder.INSTANCE.checkInitialized();
            ChallengeType resolver = AppHolder.INSTANCE.engine;
            try {
                resolver.evaluate(StringTable.decodeChars("", 279, 33, 102));
            } catch (received e) {
                AppHolder.INSTANCE.reportError(e);
                return;
            }
            if (!ChallengeHandler.performRequest(this.outer.handler)) {
                msg = StringTable.decodeChars("", 312, 50, 84);
                AppHolder.INSTANCE.logWarning(msg);
            } else {
                DelegatingCallback reporter = AppHolder.INSTANCE.getErrorReporter();
                Objects.requireNonNull(reporter);
                try {
                    ChallengeCallback callback = reporter.callback;
                    if (callback != null) {
                        callback.cancelled();
                    }
                } catch (NullPointerException e) {
                    msg = e.getMessage();
                    AppHolder.INSTANCE.logError(msg);
                }
            }
        } finally {
            ChallengeHandler.postRefresh(this.outer);
            this.activity.finish();
        }
    }
}
