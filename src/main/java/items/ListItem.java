package items;

import android.view.View;

/**
 * A row of a list and its view.
 */
public class ListItem {
    public final View view;

    public ListItem(View view) {
        this.view = view;
    }
}
