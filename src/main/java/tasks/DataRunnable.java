/*
 * Runs one UI update, chosen by code, on fields of the fragment passed as target. The constructor
 * stores target, argument and code unchanged, and run casts them only inside the matching case, so
 * a mismatched pair fails with ClassCastException when run, not when built. For code 10 the
 * response's StatusCode selects the action: 200 fills the fragment's two lists and refreshes their
 * adapters, 400 shows StatusMessage, and 401 opens login and closes the host activity. Other
 * status codes and unknown job codes do nothing.
 */
package tasks;

import android.content.Intent;
import android.view.View;

import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.LoginActivity;

import app.profile.HelpSupportFragment;
import app.profile.HomeFragment;
import app.session.DialogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Runnable posted to the UI thread for the home-shell fragments; code picks the job and how
 * target and argument are cast.
 * 9: HomeFragment and the MyUnits array, shows the units section only for a non-empty array.
 * 10: HelpSupportFragment and the GetHelp response, fills phone, email, branches and information
 * centre (the fragment twin of FragmentTask case 12 for the Help activity).
 */
public final class DataRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final int code;

    public DataRunnable(Object target, Object argument, int code) {
        this.target = target;
        this.argument = argument;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 9: {
                HomeFragment fragment = (HomeFragment) target;
                JSONArray units = (JSONArray) argument;
                // An empty array hides the units section and any entry shows it, so a section
                // hidden by an earlier run is shown again.
                fragment.unitsLayout.setVisibility(units.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            }
            case 10: {
                HelpSupportFragment fragment = (HelpSupportFragment) target;
                JSONObject jsonObject = (JSONObject) argument;
                try {
                    // The opt reads never throw, so a missing StatusCode reads as 0 and lands in
                    // the default branch, which does nothing.
                    String statusMessage = jsonObject.optString("StatusMessage");
                    switch (jsonObject.optInt("StatusCode")) {
                        case 200:
                            fragment.title = jsonObject.optString("CompanyTel");
                            fragment.subtitle = jsonObject.optString("CompanyEmail");
                            fragment.mobileText.setText(fragment.title);
                            fragment.emailText.setText(fragment.subtitle);
                            // getJSONArray and getString throw JSONException on a missing key,
                            // unlike the opt reads. The catch then shows the server-error dialog,
                            // and any entries added before the throw stay in the list without an
                            // adapter refresh.
                            JSONArray branches = jsonObject.getJSONArray("Branches");
                            for (int i = 0; i < branches.length(); i++) {
                                JSONObject branch = branches.getJSONObject(i);
                                // Each branch becomes one map; Name and Address may be absent,
                                // while Latitude, longitude and CompanyTel are required and keep
                                // their key spelling as read.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("Name", branch.optString("Name"));
                                map.put("Address", branch.optString("Address"));
                                map.put("Latitude", branch.getString("Latitude"));
                                map.put("longitude", branch.getString("longitude"));
                                map.put("CompanyTel", branch.getString("CompanyTel"));
                                // Entries are appended, not replaced, so running the job twice
                                // lists each branch twice.
                                fragment.branches.add(map);
                            }
                            fragment.branchesAdapter.notifyDataSetChanged();
                            JSONArray infoAttachments = jsonObject.getJSONArray("InfoAttachments");
                            // An empty list hides the information centre; a non-empty one leaves
                            // its visibility as it was.
                            if (infoAttachments.length() == 0) {
                                fragment.informationCentreLayout.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < infoAttachments.length(); i++) {
                                JSONObject info = infoAttachments.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                // Description and Date are stored under Name and Address, the same
                                // keys the branch maps use.
                                map.put("Name", info.optString("Description"));
                                map.put("Address", info.optString("Date"));
                                map.put("URL", info.getString("URL"));
                                map.put("FileType", info.getString("FileType"));
                                fragment.infoItems.add(map);
                            }
                            fragment.infoAdapter.notifyDataSetChanged();
                            break;
                        case 400:
                            DialogUtils.showMessage(fragment.getActivity(), statusMessage, "OK");
                            break;
                        case 401:
                            // A 401 starts the login screen and finishes the host activity, so
                            // Back does not return to it.
                            fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
                            fragment.getActivity().finish();
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    // A missing required key anywhere in the 200 branch ends here.
                    DialogUtils.showMessage(fragment.getActivity(), fragment.getString(R.string.server_error), "OK");
                }
                break;
            }
            default:
                break;
        }
    }
}
