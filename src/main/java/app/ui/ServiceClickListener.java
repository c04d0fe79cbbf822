/*
 * Passes the clicked service's fields to the selection listener of the ServiceSelectDialog that
 * serves as the ServiceAdapter's listener, then dismisses that dialog. All thirteen values come
 * from the item's map, and any value is null when its key is absent.
 */
package app.ui;

import android.view.View;

import org.json.JSONException;

import app.dialog.ServiceSelectDialog;

public final class ServiceClickListener implements View.OnClickListener {

    public final ServiceAdapter parent;

    public final int position;

    public ServiceClickListener(ServiceAdapter parent, int position) {
        super();
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // parent.listener must be a ServiceSelectDialog for these casts. If onServiceSelected
        // throws JSONException, dismiss is skipped and the dialog stays open after the trace is
        // printed.
        try {
            ((ServiceSelectDialog) parent.listener).selectionListener.onServiceSelected(parent.items.get(position).get("Service_id"),
                    parent.items.get(position).get("Name"),
                    parent.items.get(position).get("Cost"),
                    parent.items.get(position).get("RequiredDocuments"),
                    parent.items.get(position).get("ID"),
                    parent.items.get(position).get("WorkingDuration"),
                    parent.items.get(position).get("UAEDeliveryCost"),
                    parent.items.get(position).get("InternationalDeliveryCost"),
                    parent.items.get(position).get("DeliveryAvailable"),
                    parent.items.get(position).get("Reasons"),
                    parent.items.get(position).get("HasReasons"),
                    parent.items.get(position).get("AllowDelivery"),
                    parent.items.get(position).get("ShowServiceDate")
            );
            ((ServiceSelectDialog) parent.listener).dismiss();
        } catch (final JSONException e) {
            e.printStackTrace();
        }

    }
}
