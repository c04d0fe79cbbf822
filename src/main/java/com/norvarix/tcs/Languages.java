package com.norvarix.tcs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.LanguageAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Language picker. Lists the app's languages (maps keyed "Name" and "ID") in a LanguageAdapter;
 * the "Tag" extra ("Login" or "Register") tells LanguageClickListener what a pick does. The row IDs
 * follow the adapter's flags and the listener's locale codes: 1 en, 2 ar, 3 fr, 4 ru, 5 zh, 6 ur,
 * 7 hi. A Login pick saves the id found from the name, which is the same as the row ID; a Register
 * pick hands on the row ID.
 */
public class Languages extends AppCompatActivity {

    public RecyclerView recyclerView;
    public LanguageAdapter adapter;
    public String tag = "";
    public ArrayList<HashMap<String, String>> languages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);
        getSupportActionBar().hide();

        TextView titleText = findViewById(R.id.textView48);
        ImageView backImage = findViewById(R.id.imageView52);
        titleText.setText(getString(R.string.change_language));
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tag = getIntent().getStringExtra("Tag");
        if (tag == null) {
            tag = "";
        }

        addLanguage(getString(R.string.english), "1");
        addLanguage(getString(R.string.arabic), "2");
        addLanguage(getString(R.string.french), "3");
        addLanguage(getString(R.string.russian), "4");
        addLanguage(getString(R.string.chinese), "5");
        addLanguage(getString(R.string.urdu), "6");
        addLanguage(getString(R.string.hindi), "7");

        recyclerView = findViewById(R.id.rv_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new LanguageAdapter(this, languages, tag);
        recyclerView.setAdapter(adapter);
    }

    private void addLanguage(String name, String id) {
        HashMap<String, String> item = new HashMap<>();
        item.put("Name", name);
        item.put("ID", id);
        languages.add(item);
    }
}
