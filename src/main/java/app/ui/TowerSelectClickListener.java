package app.ui;

import android.view.View;

import app.session.AppGlobals;
import app.state.ListEntry;

import java.util.ArrayList;

/**
 * Toggles a row on a title tap and keeps AppGlobals.selectedMemoRecipients in step with the row's selected flag
 * and check box.
 */
public final class TowerSelectClickListener implements View.OnClickListener {

    public final TowerSelectAdapter adapter;
    public final TowerSelectAdapter.TowerSelectViewHolder viewHolder;
    public final int position;
    public final ListEntry item;

    public TowerSelectClickListener(TowerSelectAdapter adapter, TowerSelectAdapter.TowerSelectViewHolder viewHolder, int position, ListEntry item) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
        this.item = item;
    }

    public final void onClick(View view) {
        // The check state before the tap decides the direction. Unchecking clears
        // AppGlobals.allMemoRecipientsSelected and removes only the first cart row with the same label.
        if (viewHolder.checkBox.isChecked()) {
            AppGlobals.allMemoRecipientsSelected = false;
            adapter.items.get(position).selected = false;
            viewHolder.checkBox.setChecked(false);
            ListEntry match = null;
            for (ListEntry cartRow : (ArrayList<ListEntry>) AppGlobals.selectedMemoRecipients) {
                if (cartRow.label.equals(adapter.items.get(viewHolder.getAdapterPosition()).label)) {
                    match = cartRow;
                    break;
                }
            }
            if (match != null) {
                AppGlobals.selectedMemoRecipients.remove(match);
            }
        } else {
            adapter.items.get(position).selected = true;
            viewHolder.checkBox.setChecked(true);
            if (!ListEntry.hasLabel(AppGlobals.selectedMemoRecipients, adapter.items.get(position).label)) {
                // The bound entry takes the row's label and detail before it is added to the cart
                // rows.
                item.label = adapter.items.get(position).label;
                item.detail = adapter.items.get(position).detail;
                AppGlobals.selectedMemoRecipients.add(item);
            }
        }
    }
}
