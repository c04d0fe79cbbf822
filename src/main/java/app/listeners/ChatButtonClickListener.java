/*
 * Starts MessageDetailNewActivity from the home shell activity it holds; the tapped view and the
 * stored action code play no part in it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.MessageDetailNewActivity;
import com.norvarix.tcs.activity.homeHandler.HomeHandlerActivity;

/**
 * The chat button of the home shell opens the messages screen.
 */
public final class ChatButtonClickListener implements View.OnClickListener {
    public final HomeHandlerActivity activity;
    public final int action;

    public ChatButtonClickListener(HomeHandlerActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // The shell activity serves as both the Intent's context and the caller that starts it.
        activity.startActivity(new Intent(activity, MessageDetailNewActivity.class));
    }
}
