package content;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Content delivered to a ContentHost, shown in its container.
 */
public class ContentView extends FrameLayout {
    public ContentView(Context context) {
        super(context);
    }
}
