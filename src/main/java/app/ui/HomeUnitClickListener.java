package app.ui;

import android.content.Intent;
import android.view.View;

import app.session.AppGlobals;
import com.norvarix.tcs.activity.UnitDetailTabbedActivity;

/**
 * Handle click events of each entry in {@link HomeUnitAdapter}.
 */
public final class HomeUnitClickListener implements View.OnClickListener {

    public final HomeUnitAdapter adapter;
    public final int position;

    /**
     * Constructor for setting required values.
     *
     * @param adapter  adapter instance.
     * @param position position of the item clicked.
     */
    public HomeUnitClickListener(HomeUnitAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Any failure, such as a position past the end of a changed list, is printed and the click
        // does nothing.
        try {
            // Each key is copied into the global field shown, for example "CustomerUnitID" into
            // selectedCustomerUnitId. They are set before the activity starts.
            AppGlobals.selectedUnitShowsProjectUpdates = adapter.units.get(position).get("ShowProjectUpdates");
            AppGlobals.selectedUnitProjectCode = adapter.units.get(position).get("ProjectCode");
            AppGlobals.selectedUnitShowsPayments = adapter.units.get(position).get("ShowPayments");
            AppGlobals.selectedCustomerUnitId = adapter.units.get(position).get("CustomerUnitID");

            Intent intent = new Intent(adapter.context, UnitDetailTabbedActivity.class);
            // The screen receives the display name under "name".
            intent.putExtra("name", adapter.units.get(position).get("DisplayName"));
            adapter.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
