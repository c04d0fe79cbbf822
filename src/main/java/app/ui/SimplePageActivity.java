package app.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvarix.tcs.R;

/**
 * The plain screen behind the home tiles that have no screen of their own: it shows the title the
 * tile passes ("title", "name" or "Name"), lists the other extras it got, and loads the page of
 * pageUrl() when a subclass has one. The back icon closes it.
 */
public class SimplePageActivity extends AppCompatActivity {
    public TextView titleText;
    public TextView detailsText;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_page);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        titleText = findViewById(R.id.textView48);
        detailsText = findViewById(R.id.pageDetails);
        webView = findViewById(R.id.pageWeb);
        ImageView backButton = findViewById(R.id.imageView52);
        backButton.setOnClickListener(v -> finish());

        Bundle extras = getIntent().getExtras();
        String title = null;
        StringBuilder details = new StringBuilder(details());
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (title == null && (key.equals("title") || key.equals("name") || key.equals("Name"))) {
                    title = String.valueOf(value);
                } else {
                    details.append(key).append(": ").append(value).append('\n');
                }
            }
        }
        titleText.setText(title != null ? title : getTitle());
        detailsText.setText(details.toString());

        String url = pageUrl();
        if (url != null && !url.equals("")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
    }

    /** Lines shown above the extras; the screens that get a value through a static field add it. */
    public String details() {
        return "";
    }

    /** The page to load, or null for none. */
    public String pageUrl() {
        return null;
    }
}
