/*
 * Writes a checkbox's new state into the selected flag of the ProjectFilterAdapter item for the
 * holder's row, reading the row position when the change happens rather than when the listener is
 * made.
 */
package app.ui;

import android.widget.CompoundButton;

public final class CheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ProjectFilterAdapter adapter;

    public final ProjectFilterAdapter.ProjectFilterViewHolder holder;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.adapter.items.get(this.holder.getAdapterPosition()).selected = isChecked;
    }

    public CheckListener(ProjectFilterAdapter adaptor, ProjectFilterAdapter.ProjectFilterViewHolder holder) {
        super();
        this.adapter = adaptor;
        this.holder = holder;

    }
}
