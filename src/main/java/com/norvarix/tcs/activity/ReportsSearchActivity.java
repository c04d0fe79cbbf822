package com.norvarix.tcs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvarix.tcs.R;

/**
 * The reports-search screen of menu item 32 (app.ui.MenuItemClickListener, extra "name"; the
 * opener clears the project/status selections first). Nothing in the tree tells what it searches
 * or which endpoint it calls, so it shows its title and a back button only.
 */
public class ReportsSearchActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_custom);
        getSupportActionBar().hide();
        TextView title = findViewById(R.id.textView48);
        title.setText(getIntent().getStringExtra("name"));
        ImageView backButton = findViewById(R.id.imageView52);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());
    }
}
