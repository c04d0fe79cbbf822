/*
 * Records a checkbox's state in the selected flag of the SecondMemoRecipientFilterAdapter entry
 * whose row fired the change.
 */
package app.ui;

import android.widget.CompoundButton;

public final class ProjectCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final SecondMemoRecipientFilterAdapter adapter;
    public final SecondMemoRecipientFilterAdapter.FilterViewHolder holder;

    public ProjectCheckChangeListener(SecondMemoRecipientFilterAdapter adapter, SecondMemoRecipientFilterAdapter.FilterViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The position is taken from the holder at change time, so it tracks the entry the row
        // shows at that moment.
        this.adapter.items.get(this.holder.getAdapterPosition()).selected = isChecked;
    }
}
