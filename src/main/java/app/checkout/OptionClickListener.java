/*
 * Marks the tapped row as the owner's selected option and redraws the list, so the mark moves to
 * that row.
 */
package app.checkout;

import android.view.View;
import android.widget.AdapterView;

public final class OptionClickListener implements AdapterView.OnItemClickListener {
   public final PaymentListFragment owner;

   public OptionClickListener(PaymentListFragment owner) {
      this.owner = owner;
   }

   public void onItemClick(AdapterView parent, View view, int position, long id) {
      PaymentOptionAdapter adapter = this.owner.adapter;
      adapter.selectedIndex = position;
      adapter.notifyDataSetChanged();
   }
}
