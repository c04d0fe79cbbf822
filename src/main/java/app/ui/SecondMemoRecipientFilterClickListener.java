/*
 * Handles a tap on a recipient name by flipping the checkbox and the entry's selected flag
 * together, then updating the shared AppGlobals.selectedMemoRecipients2 list to match. Entries in
 * that list are matched by label, not by object identity, when deciding what to remove or whether
 * to add.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

import app.session.AppGlobals;
import app.state.ListEntry;

/**
 * Toggles a tower's selection when its name is tapped, keeping AppGlobals.selectedMemoRecipients2 in step
 * with the checkbox.
 */
public final class SecondMemoRecipientFilterClickListener implements View.OnClickListener {
    public final SecondMemoRecipientFilterAdapter adapter;
    public final SecondMemoRecipientFilterAdapter.FilterViewHolder holder;
    public final int position;
    public final ListEntry item;

    @Override
    public final void onClick(View v) {
        // Unchecking also clears AppGlobals.allMemoRecipients2Selected.
        if (holder.checkBox.isChecked()) {
            AppGlobals.allMemoRecipients2Selected = false;
            adapter.items.get(position).selected = false;
            holder.checkBox.setChecked(false);

            ListEntry element = null;
            ArrayList<ListEntry> savedAddresses = AppGlobals.selectedMemoRecipients2;
            for (ListEntry savedAddress : savedAddresses) {
                // The label is read through getAdapterPosition(), the holder's current position,
                // while the flag above used the position captured at bind; both name the same row
                // unless the list changed since that bind. The loop stops at the first saved entry
                // with a matching label, and only that one is removed.
                if (savedAddress.label.equals(adapter.items.get(holder.getAdapterPosition()).label)) {
                    element = savedAddress;
                    break;
                }
            }

            // When no saved entry has the label, the shared list is left as it is.
            if (element != null) {
                AppGlobals.selectedMemoRecipients2.remove(element);
                return;
            }
        } else {
            adapter.items.get(position).selected = true;
            holder.checkBox.setChecked(true);

            // The entry is added only when ListEntry.hasLabel returns false for its label.
            // Checking never sets AppGlobals.allMemoRecipients2Selected back to true.
            if (!ListEntry.hasLabel(AppGlobals.selectedMemoRecipients2, adapter.items.get(position).label)) {
                // item is the instance the adapter bound at this position, so these copies
                // normally assign its own values back; the shared list then holds that same
                // object, and later changes to its selected flag show there too.
                item.label = adapter.items.get(position).label;
                item.detail = adapter.items.get(position).detail;
                AppGlobals.selectedMemoRecipients2.add(item);
            }
        }
    }

    public SecondMemoRecipientFilterClickListener(SecondMemoRecipientFilterAdapter adapter,
                                    SecondMemoRecipientFilterAdapter.FilterViewHolder holder,
                                    int position,
                                    ListEntry item) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.item = item;
    }
}
