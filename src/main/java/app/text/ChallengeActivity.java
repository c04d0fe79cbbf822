package app.text;

import android.graphics.Bitmap;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/** Base of the challenge screens: runs the message exchange off the UI thread and the cancel button. */
public class ChallengeActivity extends AppCompatActivity {
    /** Images that challenge screens loaded (issuer and payment-system logos); cleanup empties it. */
    public static final Map<String, Bitmap> bitmapCache = new HashMap<>();

    public Handler handler;

    /** Sends the next challenge request; true when a challenge screen is to be shown. */
    public static boolean performRequest(Handler handler) {
        SdkEngine holder = SdkEngine.INSTANCE;
        try {
            boolean screen = holder.engine.exchange();
            if (handler != null) handler.sendEmptyMessage(0);
            return screen;
        } catch (AuthException e) {
            holder.reportError(e);
            return false;
        }
    }

    /** Drops the screen's pending updates once an exchange is over. */
    public static void postRefresh(ChallengeActivity activity) {
        if (activity.handler != null) activity.handler.removeCallbacksAndMessages(null);
    }

    /** The cancel button: the cancel request runs on its own thread, which then closes the screen. */
    public void startCountdown(AppCompatActivity activity) {
        new CancelThread(this, activity).start();
    }

    /** A web challenge's form was submitted: its data goes to the ACS with the next request. */
    public void startVerification(String data, String source, ChallengeActivity activity, int flags) {
        SdkEngine.INSTANCE.engine.dataEntry = data;
        openLink(activity, SdkEngine.INSTANCE.engine);
    }

    /** Sends the next request from a web challenge and closes the screen when no further screen is asked for. */
    public void openLink(final ChallengeActivity activity, ChallengeType engine) {
        new Thread(new Runnable() {
            @Override public void run() {
                if (!performRequest(activity.handler)) activity.finish();
            }
        }).start();
    }
}
