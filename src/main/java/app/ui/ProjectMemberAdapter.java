/*
 * Binds member maps into item_attachments rows and gives each row's button a RemoveItemListener
 * holding the adapter and the row's bind-time position. StorageAttachmentAdapter inflates the same
 * row layout, but here the button is always shown with the delete icon and no click handler is set
 * on the row itself.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for a new project's member list in which every row shows its 1-based number, its name and a
 * delete button. The caller's list is kept by reference, so changes made elsewhere appear after a
 * notify.
 */
public final class ProjectMemberAdapter
  extends RecyclerView.Adapter
{
  public Activity activity;
  /**
   * Holds member rows despite its name, and each map is read for its Name key.
   */
  public ArrayList<HashMap<String, String>> attachments = new ArrayList();
  
  public ProjectMemberAdapter(Activity paramActivity, ArrayList<HashMap<String, String>> paramArrayList)
  {
    this.activity = paramActivity;
    this.attachments = paramArrayList;
  }
  
  @Override
  public final int getItemCount()
  {
    return this.attachments.size();
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    AttachmentViewHolder holder = (AttachmentViewHolder)paramViewHolder;
    holder.indexText.setText("" + (paramInt + 1));
    // Visibility and icon are set on every bind, so a recycled row view always shows the delete
    // button with this drawable.
    holder.deleteButton.setVisibility(View.VISIBLE);
    holder.deleteButton.setBackgroundResource(R.drawable.ic_baseline_delete_forever);
    holder.nameText.setText(this.attachments.get(paramInt).get("Name"));
    // Both the number and the listener's index come from the bind position. After a removal, later
    // rows must be rebound, for example with notifyDataSetChanged, to renumber them and correct
    // their indices.
    holder.deleteButton.setOnClickListener(new RemoveItemListener(this, paramInt));
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return new AttachmentViewHolder(ViewInflater.inflate(paramViewGroup, R.layout.item_attachments, paramViewGroup, false));
  }
  
  public final class AttachmentViewHolder
    extends RecyclerView.ViewHolder
  {
    public TextView indexText;
    public TextView nameText;
    public Button deleteButton;
    
    public AttachmentViewHolder(View paramView)
    {
      super(paramView);
      this.indexText = ((TextView)paramView.findViewById(R.id.textView155));
      this.nameText = ((TextView)paramView.findViewById(R.id.textView156));
      LinearLayout layout = (LinearLayout)paramView.findViewById(R.id.item_attach);
      this.deleteButton = ((Button)paramView.findViewById(R.id.button3));
    }
  }
}
