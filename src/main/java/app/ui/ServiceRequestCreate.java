package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home tile screen for a new service request: shows the title and code HomeAdapter passes, and the
 * watchman entries it hands over in selectedItems.
 */
public class ServiceRequestCreate extends SimplePageActivity {
    public static ArrayList<HashMap<String, String>> selectedItems;

    @Override
    public String details() {
        StringBuilder sb = new StringBuilder();
        if (selectedItems != null) {
            for (HashMap<String, String> item : selectedItems) {
                sb.append(item.get("Name")).append('\n');
            }
        }
        return sb.toString();
    }
}
