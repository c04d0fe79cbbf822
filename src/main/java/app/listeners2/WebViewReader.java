package app.listeners2;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvarix.tcs.R;

/**
 * Reads one of the user's documents (DocumentsActivity row tap): extras "pdfurl" (the file),
 * "Name" (the title), "guid" and "isattach" (the document's id and AllowReAttach, which the
 * viewer only carries). The file is shown in the app's web view screen.
 */
public class WebViewReader extends AppCompatActivity {
    public WebView webView;
    public TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        webView = findViewById(R.id.terms);
        titleText = findViewById(R.id.textView13);
        titleText.setText(getIntent().getStringExtra("Name"));
        findViewById(R.id.imageView7).setOnClickListener(v -> finish());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("pdfurl"));
    }
}
