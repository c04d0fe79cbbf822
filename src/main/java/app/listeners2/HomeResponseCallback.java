/*
 * Parses the home-screen reply on OkHttp's background thread. StatusCode 200 fills the activity's
 * banner, unit, alert, news and menu lists and shared AppGlobals fields, then posts
 * HomeUiUpdateRunnable to refresh the views. 401 opens login and 400 shows StatusMessage. View
 * changes go through runOnUiThread because these callbacks do not run on the main thread. Network
 * failures, replies outside 200–299 and parse errors hide the loading animation.
 */
package app.listeners2;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.activity.HomeActivityNew;
import com.norvarix.tcs.activity.LoginActivity;

import app.fragment.FragmentTask;
import app.session.AppGlobals;
import app.session.TextPair;

import com.denzcoskun.imageslider.models.SlideModel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeResponseCallback implements Callback {

    private final HomeActivityNew activity;

    public HomeResponseCallback(HomeActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A failed call shows no message; hiding the loader is its only visible result.
        activity.runOnUiThread(() -> {
            activity.loadingAnimation.setVisibility(View.GONE);
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // isSuccessful covers HTTP 200–299; the outcome the app acts on is then read from
        // StatusCode in the body.
        if (response.isSuccessful()) {
            try {
                // string() reads the whole body and closes it, and may be called only once; an
                // IOException here lands in the catch below.
                String jsonResponse = response.body().string();
                JSONObject json = new JSONObject(jsonResponse);
                // optString and optInt fall back to "" and 0 when a key is absent, so a body
                // without StatusCode matches no case.
                String message = json.optString("StatusMessage");
                int status = json.optInt("StatusCode");
                switch (status) {
                    case 200: {
                        // getJSONArray and getString throw JSONException on a missing or mistyped
                        // key, which ends this case at that point; entries already added to lists
                        // stay there.
                        JSONArray banners = json.getJSONArray("Banners");
                        // The three pending lists are cleared; the display lists are appended to,
                        // so a repeat response adds to them.
                        activity.pendingItems.clear();
                        activity.pendingAlerts.clear();
                        activity.pendingUnits.clear();
                        for (int i = 0; i < banners.length(); i++) {
                            TextPair item = new TextPair();
                            JSONObject banner = banners.getJSONObject(i);
                            String index = String.valueOf(i);
                            item.first = banner.getString("Title");
                            item.second = banner.getString("ImageURL");
                            String image = banner.getString("VisitURL");
                            String imgUrl = item.second;
                            // Each banner adds to three parallel lists at the same index: a slide
                            // of ImageURL captioned by Title, its VisitURL, and the Title/ImageURL
                            // pair, so index i refers to one banner in all three.
                            activity.pendingItems.add(new SlideModel(imgUrl, item.first));
                            activity.pendingAlerts.add(banner.getString("VisitURL"));
                            activity.pendingUnits.add(item);
                        }
                        // The slider is given its images on the UI thread once every banner is
                        // parsed.
                        activity.runOnUiThread(() -> activity.cardSlider.setImageList(activity.pendingItems));

                        JSONArray units = json.getJSONArray("MyUnits");
                        String serializedUnits = units.toString();
                        // The whole MyUnits array is stored as JSON text in
                        // AppGlobals.myUnitsJson.
                        AppGlobals.myUnitsJson = serializedUnits;

                        // The units section is shown only for a non-empty array; unitsList is
                        // filled separately below.
                        activity.runOnUiThread(() -> activity.unitsContainer.setVisibility(units.length() > 0 ? View.VISIBLE : View.GONE));
                        // Each unit becomes a map of seven text fields; DisplayName and Number
                        // default to "" when absent, while the other five keys are required.
                        for (int i = 0; i < units.length(); i++) {
                            JSONObject unit = units.getJSONObject(i);
                            HashMap<String, String> pendingUnit = new HashMap<>();
                            pendingUnit.put("DisplayName", unit.optString("DisplayName"));
                            pendingUnit.put("Number", unit.optString("Number"));
                            pendingUnit.put("Logo", unit.getString("Logo"));
                            pendingUnit.put("CustomerUnitID", unit.getString("CustomerUnitID"));
                            pendingUnit.put("ShowProjectUpdates", unit.getString("ShowProjectUpdates"));
                            pendingUnit.put("ShowPayments", unit.getString("ShowPayments"));
                            pendingUnit.put("ProjectCode", unit.getString("ProjectCode"));
                            activity.unitsList.add(pendingUnit);
                        }

                        JSONArray alerts = json.getJSONArray("Alerts");
                        // Visibility follows only the array size, e.g. an empty Alerts array hides
                        // the alert section.
                        activity.runOnUiThread(() -> activity.alertLayout.setVisibility(alerts.length() > 0 ? View.VISIBLE : View.GONE));

                        for (int i = 0; i < alerts.length(); i++) {
                            JSONObject alert = alerts.getJSONObject(i);
                            HashMap<String, String> pendingAlert = new HashMap<>();
                            pendingAlert.put("Title", alert.optString("Title"));
                            pendingAlert.put("Details", alert.optString("Details"));
                            pendingAlert.put("Date", alert.getString("Date"));
                            pendingAlert.put("URL", alert.getString("URL"));
                            pendingAlert.put("Language", alert.getString("Language"));
                            activity.alertsList.add(pendingAlert);
                        }

                        // News rows require Title and Date; a missing ImageURL or VisitURL becomes
                        // an empty string.
                        JSONArray newsItems = json.getJSONArray("News");
                        for (int i = 0; i < newsItems.length(); i++) {
                            JSONObject newsItem = newsItems.getJSONObject(i);
                            HashMap<String, String> pendingNews = new HashMap<>();
                            pendingNews.put("ImageURL", newsItem.optString("ImageURL"));
                            pendingNews.put("VisitURL", newsItem.optString("VisitURL"));
                            pendingNews.put("Title", newsItem.getString("Title"));
                            pendingNews.put("Date", newsItem.getString("Date"));
                            activity.newsList.add(pendingNews);
                        }

                        // These keys are required; the values stay as text, e.g. "0" or "true",
                        // and HomeUiUpdateRunnable interprets them.
                        String pendingRequestsCount = json.getString("PendingRequestsCount");
                        String showSecurityAccess = json.getString("ShowSecurityAccess");
                        // pendingRequestsCount, showCustomerServiceTab and showProfileTab keep the count and tab flags;
                        // HomeUiUpdateRunnable reads pendingRequestsCount back as the badge text.
                        AppGlobals.pendingRequestsCount = pendingRequestsCount;
                        String showCustomerService = json.getString("ShowCustomerServiceTab");
                        AppGlobals.showCustomerServiceTab = showCustomerService;
                        String showProfile = json.getString("ShowProfileTab");
                        AppGlobals.showProfileTab = showProfile;
                        // The tiles: every key of a MenuItems row is kept as text for HomeAdapter
                        // (Name, Description, Count, BadgeColor, IconURL, AppCode, Code, URL).
                        JSONArray menu = json.getJSONArray("MenuItems");
                        for (int i = 0; i < menu.length(); i++) {
                            HashMap<String, String> tile = new HashMap<>();
                            // Walking the keys copies every field of the row, so a key added to a
                            // row reaches the tile without changes here.
                            for (java.util.Iterator<String> keys = menu.getJSONObject(i).keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                tile.put(key, menu.getJSONObject(i).getString(key));
                            }
                            activity.watchmen.add(tile);
                        }
                        // Posted last, after all lists are filled, so the adapters refresh over
                        // complete data and the loader is swapped for content in one step.
                        activity.runOnUiThread(new HomeUiUpdateRunnable(activity, pendingRequestsCount,
                                showCustomerService, showProfile, showSecurityAccess));
                        break;
                    }
                    case 401: {
                        // On StatusCode 401 the login screen opens and this activity finishes, so
                        // Back does not return here.
                        Intent gotoLogin = new Intent(activity, LoginActivity.class);
                        activity.startActivity(gotoLogin);
                        activity.finish();
                        break;
                    }
                    case 400: {
                        // On 400 the StatusMessage and code 13 go to FragmentTask, run on the UI
                        // thread.
                        activity.runOnUiThread(new FragmentTask(message, activity, 13));
                        break;
                    }
                }
            } catch (JSONException | IOException e) {
                // A parse or read failure hides the loader and prints the stack trace; it shows
                // the user no message.
                activity.runOnUiThread(() -> {
                    activity.loadingAnimation.setVisibility(View.GONE);
                });
                e.printStackTrace();
            }
        } else {
            // Closing the unread response releases its connection back to OkHttp.
            response.close();
            activity.runOnUiThread(() -> {
                activity.loadingAnimation.setVisibility(View.GONE);
            });
        }
    }
}
