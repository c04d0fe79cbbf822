/*
 * Lists the units stored on the device. onCreate reads JSON array text from the "units" preference
 * file under the "units" key and turns each object into a HashMap of strings with fixed keys. It
 * fills the units list that was handed to a UnitAdapter shown in a RecyclerView, then calls
 * notifyDataSetChanged. Afterwards either the list or emptyTextView is visible, depending on
 * whether any unit was parsed. No network request is made.
 */
package com.norvarix.tcs.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.AppGlobals;
import app.ui.UnitAdapter;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitsActivity extends AppCompatActivity {

    public RecyclerView unitsRecyclerView;
    public TextView emptyTextView,titleText;
    public ImageView backButton;

    /**
     * The same list object is passed to UnitAdapter at construction. onCreate fills it after that
     * and then notifies the adapter.
     */
    public ArrayList<HashMap<String, String>> units = new ArrayList<>();
    public UnitAdapter unitAdapter;
    public LinearLayoutManager layoutManager;

    /**
     * The raw stored text, or "" when the key is absent.
     */
    public String unitsJson="";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.units_fragment);

        unitsRecyclerView = (RecyclerView) findViewById(R.id.rv_view);
        ProgressBar cp = (ProgressBar) findViewById(R.id.progressBar2);
        emptyTextView = (TextView)findViewById(R.id.textView);

        // A custom action bar view is set and then the bar is hidden; the layout's own title and
        // back views take its place.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_custom);
        getSupportActionBar().hide();

        titleText=(TextView) findViewById(R.id.textView48);
        backButton=(ImageView)findViewById(R.id.imageView52);

        // With no "name" extra this is null, and setText then shows empty text.
        String name = getIntent().getStringExtra("name");
        titleText.setText(name);

        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is created and attached while the list is still empty; rows appear only
        // after the notify call below.
        unitAdapter = new UnitAdapter(UnitsActivity.this, units);

        layoutManager = new LinearLayoutManager(UnitsActivity.this);
        unitsRecyclerView.setLayoutManager(layoutManager);
        unitsRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        unitsRecyclerView.setAdapter(unitAdapter);

        // Empties the list before parsing, so an earlier fill cannot leave duplicate rows.
        units.clear();

        getSharedPreferences("Language", Context.MODE_PRIVATE);
        getSharedPreferences("id", Context.MODE_PRIVATE);
        getSharedPreferences("access_token", Context.MODE_PRIVATE);
        getSharedPreferences("refresh_token", Context.MODE_PRIVATE);
        getSharedPreferences("name", Context.MODE_PRIVATE);
        getSharedPreferences("mobile", Context.MODE_PRIVATE);
        getSharedPreferences("email", Context.MODE_PRIVATE);
        getSharedPreferences("request_type", Context.MODE_PRIVATE);
        getSharedPreferences("queue", Context.MODE_PRIVATE);
        getSharedPreferences(AppGlobals.rememberPrefName, Context.MODE_PRIVATE);
        getSharedPreferences(AppGlobals.passwordPrefName, Context.MODE_PRIVATE);
        getSharedPreferences(AppGlobals.logNumPrefName, Context.MODE_PRIVATE);

        SharedPreferences unitsPrefs = getSharedPreferences("units", Context.MODE_PRIVATE);

        getSharedPreferences("Delivery_Pref", Context.MODE_PRIVATE);
        getSharedPreferences("Allow_Chat", Context.MODE_PRIVATE);
        getSharedPreferences("MaxFileSize", Context.MODE_PRIVATE);
        getSharedPreferences("RequestId", Context.MODE_PRIVATE);
        getSharedPreferences("paytoken", Context.MODE_PRIVATE);
        getSharedPreferences("payresource", Context.MODE_PRIVATE);
        getSharedPreferences("Language_Pref", Context.MODE_PRIVATE);
        getSharedPreferences("App_Language_Pref", Context.MODE_PRIVATE);
        getSharedPreferences("App_Language_Pref_Code", Context.MODE_PRIVATE);
        getSharedPreferences("App_Language_Pref_Id", Context.MODE_PRIVATE);
        getSharedPreferences("User_type_Pref", Context.MODE_PRIVATE);
        getSharedPreferences("name", Context.MODE_PRIVATE);
        getSharedPreferences("User_type_Ar_Pref", Context.MODE_PRIVATE);
        getSharedPreferences("Watchman_Pref", Context.MODE_PRIVATE);
        getSharedPreferences("ProImagePref", Context.MODE_PRIVATE);

        String sessionToken = AppGlobals.pickedLanguageId;

        unitsJson = (unitsPrefs != null) ? unitsPrefs.getString("units", "") : "";

        try {
            // Throws JSONException for "" or for text that is not a JSON array, and no unit is
            // added.
            JSONArray unitsArray=new JSONArray(unitsJson);

            // getString throws on the first missing key and ends the loop. For example, if the
            // third of five objects lacks "LogoURL", units holds objects 1 and 2, and objects 3 to
            // 5 are skipped.
            for(int i=0; i<unitsArray.length(); i++) {
                HashMap<String, String> unit = new HashMap<>();
                // Throws if element i is not a JSON object.
                JSONObject obj = unitsArray.getJSONObject(i);

                // getString turns non-string values into text, so a JSON true is stored as "true"
                // and a number as its digits.
                unit.put("ID", obj.getString("CustomerUnitID"));
                unit.put("UserID", obj.getString("UserID"));
                unit.put("UserName", obj.getString("UserName"));

                unit.put("UserMobile", obj.getString("UserMobile"));
                unit.put("ProjectName", obj.getString("ProjectName"));
                unit.put("ProjectCode", obj.getString("ProjectCode"));

                unit.put("UnitID", obj.getString("UnitID"));
                unit.put("UnitNumber", obj.getString("UnitNumber"));
                unit.put("ContractID", obj.getString("ContractID"));
                unit.put("CustomerID", obj.getString("CustomerID"));
                // Map keys do not always match the JSON names. GrossArea is stored as
                // "GroassArea", and ContractStartDateString and ContractEndDateString are stored
                // as "ContractStartDate" and "ContractEndDate". Code reading the map must use the
                // left-hand names.
                unit.put("GroassArea", obj.getString("GrossArea"));
                unit.put("NetArea", obj.getString("NetArea"));
                unit.put("ContractType", obj.getString("ContractType"));
                unit.put("ContractStartDate", obj.getString("ContractStartDateString"));
                unit.put("ContractEndDate", obj.getString("ContractEndDateString"));
                unit.put("UnitType", obj.getString("UnitType"));

                unit.put("ShowContractSoldDate",obj.getString("ShowContractSoldDate"));
                unit.put("ShowProjectUpdates",obj.getString("ShowProjectUpdates"));
                unit.put("ShowContractStartDate",obj.getString("ShowContractStartDate"));
                unit.put("ShowContractEndDate",obj.getString("ShowContractEndDate"));
                unit.put("ShowPayments",obj.getString("ShowPayments"));
                unit.put("ShowCustomerServices", obj.getString("ShowCustomerServices"));

                unit.put("LogoURL", obj.getString("LogoURL"));

                // The map is added only after every key has been read, so a unit that throws
                // partway never enters the list.
                units.add(unit);
            }

        } catch (JSONException e) {
            // Reached for empty or malformed stored text or a missing key. units keeps whatever
            // was parsed before the error, and it is shown below as a whole array would be.
            e.printStackTrace();
        }

        // A single notify after the whole parse refreshes every row at once.
        unitAdapter.notifyDataSetChanged();

        // An empty array shows the text view emptyTextView in place of the list.
        if (units.size() > 0) {
            unitsRecyclerView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);

        }
        else {
            unitsRecyclerView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }
}
