/*
 * Opens UnitDetailActivity for one unit on a tap, passing its id and project id as the "ID" and
 * "ProjectID" extras and starting it from the UnitAdapter's context.
 */
package app.filter;

import android.content.Intent;
import android.view.View;

import app.state.Unit;
import dranenix.tigerunits.UnitDetailActivity;

public final class UnitDetailClickListener implements View.OnClickListener {
    public final UnitAdapter activity;
    public final Unit unit;

    public UnitDetailClickListener(UnitAdapter activity, Unit unit) {
        this.activity = activity;
        this.unit = unit;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity.context, UnitDetailActivity.class);
        intent.putExtra("ID", unit.id);
        intent.putExtra("ProjectID", unit.projectId);
        activity.context.startActivity(intent);
    }
}
