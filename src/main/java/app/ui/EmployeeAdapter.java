/*
 * Lists employee rows in a RecyclerView, showing each map's Name value in an item_employee row.
 * Each name text gets a NationalityClickListener bound to the adapter and the row's position. The
 * list passed in is kept by reference, so the adapter reflects changes made to it once it is
 * notified.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class EmployeeAdapter
  extends RecyclerView.Adapter
{
  public Context context;
  /**
   * The constructor replaces this initial empty list with its argument, and a null argument makes
   * getItemCount throw.
   */
  public ArrayList<HashMap<String, String>> employees = new ArrayList();
  public String filter;
  
  public EmployeeAdapter(Context paramContext, ArrayList<HashMap<String, String>> paramArrayList, String paramString)
  {
    this.context = paramContext;
    this.employees = paramArrayList;
    this.filter = paramString;
  }
  
  @Override
  public final int getItemCount()
  {
    return this.employees.size();
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, @SuppressLint("RecyclerView") int paramInt)
  {
    EmployeeViewHolder holder = (EmployeeViewHolder)paramViewHolder;
    holder.nameText.setText(this.employees.get(paramInt).get("Name"));
    // The position is captured at bind time, so if rows move without a rebind, the listener keeps
    // the old index.
    holder.nameText.setOnClickListener(new NationalityClickListener(this, paramInt));
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return new EmployeeViewHolder(ViewInflater.inflate(paramViewGroup, R.layout.item_employee, paramViewGroup, false));
  }
  
  public final class EmployeeViewHolder
    extends RecyclerView.ViewHolder
  {
    public TextView nameText;
    
    public EmployeeViewHolder(View paramView)
    {
      super(paramView);
      this.nameText = ((TextView)paramView.findViewById(R.id.textView30));
    }
  }
}
