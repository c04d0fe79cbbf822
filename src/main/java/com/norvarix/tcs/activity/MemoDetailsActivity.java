package com.norvarix.tcs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvarix.tcs.R;

/**
 * The memo details screen opened from a memo row (app.ui.MemoClickListener, extra "ID"). No memo
 * details endpoint is named anywhere in the tree, so it shows its title and a back button only.
 */
public class MemoDetailsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_custom);
        getSupportActionBar().hide();
        TextView title = findViewById(R.id.textView48);
        title.setText(R.string.details);
        ImageView backButton = findViewById(R.id.imageView52);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());
    }
}
