/*
 * OkHttp callback for the units screen that moves all its UI work onto the main thread.
 */
package app.listeners2;

import app.session.DialogUtils;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.UnitsExpandableActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import ui.host.TaskRunnable;

import java.io.IOException;

/**
 * Hides the loader, then gives a successful body to the TaskRunnable parser on the UI thread; any other outcome
 * shows the server error message.
 */
public class UnitsExpandableCallback implements Callback {
   private final UnitsExpandableActivity activity;

   public UnitsExpandableCallback(UnitsExpandableActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onResponse(Call call, Response response) throws IOException {
      // The loader is hidden before the status is checked, so it goes away on every response
      // outcome.
      activity.runOnUiThread(activity::hideLoader);
      if (response.isSuccessful()) {
         String jsonResponse;
         try {
            jsonResponse = response.body().string();
         } catch (IOException e) {
            // A failed body read is handled like a network failure, showing the same error dialog.
            onFailure(call, e);
            return;
         }
         // The body text is passed with code 11 to TaskRunnable.
         activity.runOnUiThread(new TaskRunnable(activity, jsonResponse, 11));
      } else {
         // Closing the unread response releases its connection.
         response.close();
         activity.runOnUiThread(() -> DialogUtils.showMessage(activity, activity.getString(R.string.server_error), "OK"));
      }
   }

   @Override
   public void onFailure(Call call, IOException e) {
      activity.runOnUiThread(() -> {
         activity.hideLoader();
      });
      // Both posts run in order on the UI thread: first the loader is hidden, then the error
      // dialog with an OK button appears.
      activity.runOnUiThread(() -> DialogUtils.showMessage(activity, activity.getString(R.string.server_error), "OK"));
   }
}
