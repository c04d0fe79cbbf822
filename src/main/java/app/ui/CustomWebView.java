package app.ui;

/**
 * Home tile web page: loads the "url" extra under the "name" title.
 */
public class CustomWebView extends SimplePageActivity {
    @Override
    public String pageUrl() {
        return getIntent().getStringExtra("url");
    }
}
