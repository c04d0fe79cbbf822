package app.ui;

/**
 * Home tile web page: loads the "URL" extra under the "Name" title.
 */
public class WebViewPage extends SimplePageActivity {
    @Override
    public String pageUrl() {
        return getIntent().getStringExtra("URL");
    }
}
