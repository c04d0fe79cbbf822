/*
 * Shows a checklist of ListEntry items in item_tower_filter rows, using each entry's detail as the
 * label and its selected flag as the check state. Checkbox changes go to a SelectionCheckListener,
 * and label taps go to a SelectionClickListener. Both listeners receive this adapter and the row's
 * holder.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.state.ListEntry;

import com.norvarix.tcs.R;

import java.util.ArrayList;

public final class SelectionAdapter
  extends RecyclerView.Adapter
{
  /**
   * The constructor takes a raw ArrayList, so element types are not checked when it is assigned. A
   * non-ListEntry element throws ClassCastException when its row is bound.
   */
  public ArrayList<ListEntry> items = new ArrayList();
  
  public SelectionAdapter(ArrayList paramArrayList)
  {
    this.items = paramArrayList;
  }
  
  @Override
  public final int getItemCount()
  {
    return this.items.size();
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    SelectionViewHolder holder = (SelectionViewHolder)paramViewHolder;
    ListEntry localListEntry = this.items.get(paramInt);
    // The old listener is removed before setChecked because a recycled holder still carries its
    // previous row's listener, and setChecked would fire that listener with this row's state.
    holder.checkBox.setOnCheckedChangeListener(null);
    holder.nameText.setText(localListEntry.detail);
    holder.checkBox.setChecked(this.items.get(paramInt).selected);
    holder.checkBox.setOnCheckedChangeListener(new SelectionCheckListener(this, holder));
    // The position and entry are captured at bind time.
    holder.nameText.setOnClickListener(new SelectionClickListener(this, holder, paramInt, localListEntry));
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return new SelectionViewHolder(ViewInflater.inflate(paramViewGroup, R.layout.item_tower_filter, paramViewGroup, false));
  }
  
  public final class SelectionViewHolder
    extends RecyclerView.ViewHolder
  {
    public CheckBox checkBox;
    public TextView nameText;
    
    public SelectionViewHolder(View paramView)
    {
      super(paramView);
      this.checkBox = ((CheckBox)paramView.findViewById(R.id.checkBox));
      this.nameText = ((TextView)paramView.findViewById(R.id.textView121));
    }
  }
}
