package app.listeners2;

import app.session.DialogUtils;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.UnitsExpandableActivity;

import http.HttpCallback;
import http.HttpResponse;

import java.io.IOException;

/**
 * Hides the loader, then gives a successful body to JSONUtils on the UI thread; any other outcome
 * shows the server error message.
 */
public class UnitsExpandableCallback implements HttpCallback {
   private final UnitsExpandableActivity activity;

   public UnitsExpandableCallback(UnitsExpandableActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onResponse(HttpResponse response) {
      activity.runOnUiThread(activity::hideLoader);
      if (response.isSuccessful()) {
         // The body is read here, before posting, so only the string goes to the UI thread.
         String jsonResponse = response.body.string();
         activity.runOnUiThread(() -> JSONUtils.processServiceResponse(activity, jsonResponse));
      } else {
         DialogUtils.showMessage(activity, activity.getString(R.string.server_error), "OK");
      }
   }

   @Override
   public void onFailure(IOException e) {
      activity.runOnUiThread(() -> {
         activity.hideLoader();
      });
      DialogUtils.showMessage(activity, activity.getString(R.string.server_error), "OK");
   }
}
