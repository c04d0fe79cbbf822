/*
 * Mirrors the check box into the selected flag of the entry at the holder's current adapter
 * position. TowerSelectClickListener's own setChecked calls also land here, writing the flag it
 * has just set.
 */
package app.ui;

import android.widget.CompoundButton;

public final class TowerSelectCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final TowerSelectAdapter adapter;
    public final TowerSelectAdapter.TowerSelectViewHolder viewHolder;

    public TowerSelectCheckListener(TowerSelectAdapter adapter, TowerSelectAdapter.TowerSelectViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        adapter.items.get(viewHolder.getAdapterPosition()).selected = z;
    }
}
