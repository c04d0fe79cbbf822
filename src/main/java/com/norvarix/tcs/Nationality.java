/*
 * Builds the country list once from the ISO country codes, sorted by display name, and shows a
 * second list that the search box narrows as the user types. The adapter is given
 * filteredCountries. Each search rewrites that same list in place and then notifies the adapter.
 * countries stays the full sorted source and is not changed after onCreate fills it.
 */
package com.norvarix.tcs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.EmployeeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Picker for the "Select" fields of EditProfile: a searchable list of countries (ID = ISO code,
 * Name = display name). A tap (app.ui.NationalityClickListener) stores the pick in
 * AppGlobals.profilePickedNames / profilePickedIds under the field id (extra "path") and closes the screen;
 * EditProfile.onResume writes it into the field.
 */
public class Nationality extends AppCompatActivity {

    public ArrayList<HashMap<String, String>> countries = new ArrayList<>();
    public ArrayList<HashMap<String, String>> filteredCountries = new ArrayList<>();
    public EmployeeAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nationality);
        getSupportActionBar().hide();

        TextView title = findViewById(R.id.textView48);
        title.setText(getString(R.string.select_country));
        ImageView backButton = findViewById(R.id.imageView52);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        for (String code : Locale.getISOCountries()) {
            HashMap<String, String> country = new HashMap<>();
            country.put("ID", code);
            // A Locale with an empty language and only a country gives that country's name in the
            // device's default locale; for example, "FR" becomes "France" on an English device.
            country.put("Name", new Locale("", code).getDisplayCountry());
            countries.add(country);
        }
        // The sort ignores case, so the list, and every filtered list drawn from it in order,
        // stays alphabetical.
        Collections.sort(countries, (a, b) -> a.get("Name").compareToIgnoreCase(b.get("Name")));
        // filteredCountries starts as the full list, so every country shows before any search.
        filteredCountries.addAll(countries);

        RecyclerView recyclerView = findViewById(R.id.rv_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new EmployeeAdapter(this, filteredCountries, getIntent().getStringExtra("path"));
        recyclerView.setAdapter(adapter);

        EditText searchBox = findViewById(R.id.search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is trimmed and lower-cased with Locale.ROOT, and each name is
                // lower-cased the same way, so matching ignores case and surrounding spaces. An
                // empty query matches every name and restores the full list; " fra " finds France
                // and any other name that contains "fra".
                String query = s.toString().trim().toLowerCase(Locale.ROOT);
                // The list is cleared before it is refilled; without this, each search would add
                // its matches on top of the previous result.
                filteredCountries.clear();
                for (HashMap<String, String> country : countries) {
                    if (country.get("Name").toLowerCase(Locale.ROOT).contains(query)) {
                        filteredCountries.add(country);
                    }
                }
                // The whole list may have changed, so the adapter redraws every row.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
