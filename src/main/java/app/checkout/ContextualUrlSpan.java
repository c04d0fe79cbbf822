/*
 * Clicking the span opens its URL through UiUtils.openCustomTab, using the stored Context rather
 * than the clicked view's.
 */
package app.checkout;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

//Span object for making clickable links.

public final class ContextualUrlSpan extends URLSpan {
    public Context context;

    public ContextualUrlSpan(Context context, String url) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        UiUtils.openCustomTab(context, getURL());
    }
}
