/*
 * Backs a single-choice ListView of label/value options and shows the mark image only on the row
 * at selectedIndex. Each row view is inflated once and then reused through a view holder kept in
 * the view's tag, so getView only updates the text and mark visibility. OptionClickListener
 * changes selectedIndex and then calls notifyDataSetChanged.
 */
package app.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarix.tcs.R;

public final class PaymentOptionAdapter extends BaseAdapter {
   public final PaymentOption[] options;
   public final LayoutInflater inflater;
   /**
    * Starts at 0, so the first row is marked. An index outside the array marks no row.
    */
   public int selectedIndex;

   public PaymentOptionAdapter(Context context, PaymentOption[] options) {
      this.options = options;
      this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   public final int getCount() {
      return this.options.length;
   }

   public final Object getItem(int position) {
      return this.options[position];
   }

   public final long getItemId(int position) {
      // Every item reports id 0, so options are told apart by position, not by id.
      return 0L;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      PaymentOptionAdapter.OptionViewHolder holder;
      if(convertView == null) {
         convertView = this.inflater.inflate(R.layout.opp_item_payment_info, parent, false);
         holder = new PaymentOptionAdapter.OptionViewHolder();
         holder.labelView = convertView.findViewById(R.id.text_view);
         holder.markView = convertView.findViewById(R.id.mark_image_view);
         convertView.setTag(holder);
      } else {
         holder = (PaymentOptionAdapter.OptionViewHolder)convertView.getTag();
      }

      holder.labelView.setText(this.options[position].label);
      if(position == this.selectedIndex) {
         holder.markView.setVisibility(View.VISIBLE);
      } else {
         // INVISIBLE keeps the mark's space, so the labels stay aligned across rows.
         holder.markView.setVisibility(View.INVISIBLE);
      }

      return convertView;
   }

   public static final class OptionViewHolder {
      public TextView labelView;
      public ImageView markView;
   }

   public static final class PaymentOption {
      public String label;
      public String value;

      public PaymentOption(String label, String value) {
         this.label = label;
         this.value = value;
      }
   }
}
