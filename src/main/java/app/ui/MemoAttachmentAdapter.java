/*
 * Shows a memo's attachments in a RecyclerView using item_memo_attachments rows, each with the
 * map's Name and a button that opens the attachment through AttachmentOpenListener. The adapter
 * also holds the state that listener needs: the host activity, the storage permission list and the
 * request code. The listener reads all of them through its adapter reference.
 */
package app.ui;

import android.annotation.SuppressLint;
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

public final class MemoAttachmentAdapter
  extends RecyclerView.Adapter
{
  public Activity activity;
  /**
   * The constructor replaces this with its own list, kept by reference. Each map is read for its
   * Name, IsDocument and FileURL keys.
   */
  public ArrayList<HashMap<String, String>> attachments = new ArrayList();
  /**
   * AttachmentOpenListener checks and requests these before opening documents on API 31 and lower.
   */
  public String[] permissions = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" };
  /**
   * Passed as the permission request code.
   */
  public int startIndex = 1;
  
  public MemoAttachmentAdapter(Activity paramActivity, ArrayList<HashMap<String, String>> paramArrayList)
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
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, @SuppressLint("RecyclerView") int paramInt)
  {
    MemoAttachmentViewHolder holder = (MemoAttachmentViewHolder)paramViewHolder;
    // The 1-based number (position 0 gives "1") is set but then hidden, so only the name shows.
    holder.indexText.setText("" + (paramInt + 1));
    holder.indexText.setVisibility(View.GONE);
    holder.nameText.setText(this.attachments.get(paramInt).get("Name"));
    // Despite the field's name, this button opens the attachment, and its position is fixed at
    // bind time.
    holder.deleteButton.setOnClickListener(new AttachmentOpenListener(this, paramInt));
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return new MemoAttachmentViewHolder(ViewInflater.inflate(paramViewGroup, R.layout.item_memo_attachments, paramViewGroup, false));
  }
  
  public final class MemoAttachmentViewHolder
    extends RecyclerView.ViewHolder
  {
    public TextView indexText;
    public TextView nameText;
    public Button deleteButton;
    
    public MemoAttachmentViewHolder(View paramView)
    {
      super(paramView);
      this.indexText = ((TextView)paramView.findViewById(R.id.textView155));
      this.nameText = ((TextView)paramView.findViewById(R.id.textView156));
      LinearLayout layout = (LinearLayout)paramView.findViewById(R.id.item_attach);
      this.deleteButton = ((Button)paramView.findViewById(R.id.button3));
    }
  }
}
