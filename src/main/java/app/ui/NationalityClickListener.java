/*
 * Records the tapped employee's "Name" and "ID" in AppGlobals.profilePickedNames and
 * profilePickedIds under the adapter's filter key, then finishes the hosting Nationality activity.
 */
package app.ui;

import android.view.View;

import com.norvarix.tcs.Nationality;

import app.session.AppGlobals;

public final class NationalityClickListener implements View.OnClickListener {
    public final EmployeeAdapter adapter;
    public final int position;

    public NationalityClickListener(EmployeeAdapter adapter,final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        AppGlobals.profilePickedNames.put(adapter.filter, adapter.employees.get(position).get("Name"));
        AppGlobals.profilePickedIds.put(adapter.filter, adapter.employees.get(position).get("ID"));
        ((Nationality) adapter.context).finish();
    }
}
