/*
 * Builds the unit search form: fields start from the values held in AppState, each filter label
 * opens its dialog, and the search button copies the typed text back into AppState before opening
 * the results screen. On creation loadFilters requests the filter choices through enqueue, whose
 * callback runs on the UI thread and hands a StatusCode 200 reply to showFilters, which refills
 * the AppState lists and the suggestions. A 401 reply calls refreshToken, which stores a new token
 * pair and calls loadFilters again.
 */
package dranenix.tigerunits;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvarix.tcs.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.filter.dialog.FloorFilterDialog;
import app.filter.dialog.ProjectFilterDialog;
import app.filter.dialog.StatusFilterDialog;
import app.filter.dialog.CityFilterDialog;
import app.filter.dialog.TypeFilterDialog;
import app.filter.listener.ApplyListener;
import app.filter.listener.FilterChangeListener;
import app.filter.listener.StatusFilterListener;
import app.filter.listener.TypeFilterListener;
import app.filter.listener.CityFilterListener;
import app.listeners.MainActivityAdapterTask;
import app.listeners.MainActivityToastTask;
import app.listeners.MainActivityUiTask;
import app.session.AppGlobals;
import app.session.LocaleUtils;
import app.session.PrefsStore;
import app.state.AppState;
import app.state.ListEntry;
import network.NetworkUtils;

/**
 * Search for units for sale. The filter choices (projects, floors, statuses, cities, unit types) and
 * the unit-number suggestions come from GetUnitsFilters; the picks are kept in AppState, where
 * UnitListActivity reads them, together with the typed unit number, price and size bounds.
 * "Search" opens UnitListActivity.
 */
public class MainActivity extends AppCompatActivity implements ApplyListener, FilterChangeListener,
        StatusFilterListener, TypeFilterListener, CityFilterListener {

    public static int ZERO = 0;
    /**
     * Filled by showFilters from the UnitNumbers array before MainActivityAdapterTask runs.
     */
    public ArrayList<String> suggestions = new ArrayList<>();
    public AutoCompleteTextView suggestionInput;
    public ProgressBar progressBar;
    public TextView projectsText, floorsText, statusesText, citiesText, typesText;
    public EditText minPriceEdit, maxPriceEdit, minSizeEdit, maxSizeEdit;
    /**
     * Holds the user id, tokens and language; it is created first because the locale, every URL
     * and the token refresh read it.
     */
    public PrefsStore session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new PrefsStore(getApplicationContext());
        // Runs before setContentView, so the layout is inflated after the language has been set.
        LocaleUtils.setLocale(this, session.getAppLanguageCode());
        setContentView(R.layout.activity_units_search);
        getSupportActionBar().hide();

        TextView title = findViewById(R.id.textView48);
        title.setText(R.string.filters);
        ImageView back = findViewById(R.id.imageView52);
        back.setOnClickListener(v -> finish());
        progressBar = findViewById(R.id.progressBar);
        suggestionInput = findViewById(R.id.unitNumber);
        projectsText = findViewById(R.id.projects);
        floorsText = findViewById(R.id.floors);
        statusesText = findViewById(R.id.statuses);
        citiesText = findViewById(R.id.cities);
        typesText = findViewById(R.id.types);
        minPriceEdit = findViewById(R.id.minPrice);
        maxPriceEdit = findViewById(R.id.maxPrice);
        minSizeEdit = findViewById(R.id.minSize);
        maxSizeEdit = findViewById(R.id.maxSize);
        Button searchButton = findViewById(R.id.search_btn);

        // Pre-filled from AppState, so returning to this screen shows the last search's unit
        // number, prices and sizes.
        suggestionInput.setText(AppState.unitNumber);
        minPriceEdit.setText(AppState.minPrice);
        maxPriceEdit.setText(AppState.maxPrice);
        minSizeEdit.setText(AppState.minSize);
        maxSizeEdit.setText(AppState.maxSize);
        projectsText.setOnClickListener(v -> new ProjectFilterDialog(this).show(getSupportFragmentManager(), "projects"));
        floorsText.setOnClickListener(v -> new FloorFilterDialog(this).show(getSupportFragmentManager(), "floors"));
        statusesText.setOnClickListener(v -> new StatusFilterDialog(this).show(getSupportFragmentManager(), "statuses"));
        citiesText.setOnClickListener(v -> new CityFilterDialog(this).show(getSupportFragmentManager(), "cities"));
        typesText.setOnClickListener(v -> new TypeFilterDialog(this).show(getSupportFragmentManager(), "types"));
        searchButton.setOnClickListener(v -> {
            // Values are trimmed before storing, so " 12 " is kept as "12"; an empty field is
            // stored as an empty string.
            AppState.unitNumber = suggestionInput.getText().toString().trim();
            AppState.minPrice = minPriceEdit.getText().toString().trim();
            AppState.maxPrice = maxPriceEdit.getText().toString().trim();
            AppState.minSize = minSizeEdit.getText().toString().trim();
            AppState.maxSize = maxSizeEdit.getText().toString().trim();
            startActivity(new Intent(MainActivity.this, UnitListActivity.class));
        });
        // Draws the counts at once from what AppState already holds, e.g. the projects label ends
        // in " (0)" while no project is picked.
        onConfirm();
        loadFilters();
    }

    /** A filter dialog closed: show how many of each kind are picked. */
    @Override
    public void onConfirm() {
        // Each label is its string followed by the count in parentheses: two picked projects give
        // the select_project text plus " (2)".
        projectsText.setText(getString(R.string.select_project) + " (" + AppState.selectedProjects.size() + ")");
        floorsText.setText(getString(R.string.select_floors) + " (" + AppState.selectedFloors.size() + ")");
        statusesText.setText(getString(R.string.select_statuses) + " (" + AppState.selectedStatuses.size() + ")");
        citiesText.setText(getString(R.string.select_city) + " (" + AppState.selectedCities.size() + ")");
        typesText.setText(getString(R.string.select_unit_type) + " (" + AppState.selectedTypes.size() + ")");
    }

    /** GetUnitsFilters (loggedInUserID, accessToken, language); a 401 refreshes the token first. */
    public final void loadFilters() {
        // Offline, it returns without a request and without showing the progress bar or any
        // message.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The access token is URL-encoded so characters such as '+', '/' or '&' in it cannot alter
        // the query.
        String url = AppGlobals.baseUrl + "GetUnitsFilters?loggedInUserID=" + session.getId() + "&accessToken="
                + Uri.encode(session.getAccessToken()) + "&language=" + session.getAppLanguageId();
        enqueue(url, this::showFilters);
    }

    /**
     * Projects, Floors, Statuses, Cities and Types are arrays of {ID, Name}; UnitNumbers is an
     * array of strings for the unit-number field's dropdown.
     */
    public final void showFilters(JSONObject json) throws JSONException {
        // getJSONArray throws when a key is missing or is not an array; enqueue catches that and
        // shows the error toast, while lists refilled before the failing key keep their new
        // contents.
        fill(AppState.projects, json.getJSONArray("Projects"));
        fill(AppState.floors, json.getJSONArray("Floors"));
        fill(AppState.statuses, json.getJSONArray("Statuses"));
        fill(AppState.cities, json.getJSONArray("Cities"));
        fill(AppState.types, json.getJSONArray("Types"));
        suggestions.clear();
        JSONArray numbers = json.getJSONArray("UnitNumbers");
        for (int i = 0; i < numbers.length(); i++) {
            suggestions.add(numbers.getString(i));
        }
        // Run directly rather than posted, because enqueue already calls showFilters on the UI
        // thread.
        new MainActivityAdapterTask(this, 0).run();
    }

    public static void fill(ArrayList<ListEntry> group, JSONArray array) throws JSONException {
        // Clearing first makes a reload replace the entries, and every new entry starts
        // unselected; {"ID":"5","Name":"Tower A"} becomes label "5", detail "Tower A".
        group.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            ListEntry entry = new ListEntry();
            entry.label = item.getString("ID");
            entry.detail = item.getString("Name");
            entry.selected = false;
            group.add(entry);
        }
    }

    /** RefreshToken: 200 stores the new pair and loads the filters again; 400 goes to the login screen. */
    public final void refreshToken() {
        String url = AppGlobals.baseUrl + "RefreshToken?accessToken=" + Uri.encode(session.getAccessToken())
                + "&refreshToken=" + Uri.encode(session.getRefreshToken());
        // Both tokens are stored before loadFilters runs, so the repeated request carries the new
        // access token.
        enqueue(url, json -> {
            session.setAccessToken(json.getString("AccessToken"));
            session.setRefreshToken(json.getString("RefreshToken"));
            loadFilters();
        });
    }

    /**
     * Lets callers pass a reply handler that may throw JSONException; enqueue catches it and shows
     * the error toast.
     */
    interface Handler {
        void handle(JSONObject json) throws JSONException;
    }

    /** GET url; StatusCode 200 goes to the handler on the UI thread, 400 is shown, 401 refreshes. */
    public final void enqueue(String url, Handler handler) {
        // Each call builds its own OkHttpClient and sends a plain GET; OkHttp calls back on a
        // background thread, which is why every view change below is posted with runOnUiThread.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new MainActivityUiTask(MainActivity.this, 0));
                runOnUiThread(new MainActivityToastTask(MainActivity.this, 0));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // A non-2xx HTTP response leaves body null, which later turns into a
                    // JSONException and so the error toast.
                    body = response.isSuccessful() ? response.body().string() : null;
                } catch (IOException e) {
                    // A failure while reading the body takes the same path as a failed call.
                    onFailure(call, e);
                    return;
                }
                response.close();
                runOnUiThread(() -> {
                    new MainActivityUiTask(MainActivity.this, 0).run();
                    try {
                        if (body == null) {
                            throw new JSONException("HTTP " + response.code());
                        }
                        JSONObject json = new JSONObject(body);
                        // optInt yields 0 when StatusCode is missing, which matches no branch, so
                        // such a reply changes nothing after the UI task.
                        int statusCode = json.optInt("StatusCode");
                        if (statusCode == 200) {
                            handler.handle(json);
                        } else if (statusCode == 400 && url.contains("RefreshToken?")) {
                            NetworkUtils.redirectToLogin(MainActivity.this);
                        } else if (statusCode == 400) {
                            new ui.host.TaskRunnable(MainActivity.this, json.optString("StatusMessage"), 14).run();
                        } else if (statusCode == 401) {
                            // Whatever request got the 401, refreshToken's handler repeats only
                            // loadFilters.
                            refreshToken();
                        }
                    } catch (JSONException e) {
                        // Covers a null or non-JSON body, a missing key and a throwing handler.
                        new MainActivityToastTask(MainActivity.this, 1).run();
                    }
                });
            }
        });
    }
}
