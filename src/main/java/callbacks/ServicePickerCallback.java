package callbacks;

import org.json.JSONException;

/**
 * Told which service was chosen in ServiceSelectDialog, with the service row's fields in the order
 * ServiceClickListener passes them.
 */
public interface ServicePickerCallback {
    void onServiceSelected(String category, String serviceName, String fee, String documentsJson, String id, String notes, String terms, String duration,
            String icon, String reasonsJson, String deliveryOption, String status, String dateRequired) throws JSONException;
}
