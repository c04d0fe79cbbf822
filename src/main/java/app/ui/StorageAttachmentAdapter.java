/*
 * Lists attachments as numbered item_attachments rows, giving the whole row a DocumentOpenListener
 * and the button a DocumentPreviewListener, each with the row's bind-time position. It also holds
 * a storage permission list and a request code value. Its static permission check is used by
 * AttachmentOpenListener as well.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class StorageAttachmentAdapter
  extends RecyclerView.Adapter
{
  public Activity activity;
  public ArrayList<HashMap<String, String>> attachments = new ArrayList();
  public int startIndex = 1;
  /**
   * The two storage permissions are meant to be checked together, and checkPermission passes only
   * when every one is granted.
   */
  public String[] permissions = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" };
  
  public StorageAttachmentAdapter(Activity paramActivity, ArrayList<HashMap<String, String>> paramArrayList)
  {
    this.activity = paramActivity;
    this.attachments = paramArrayList;
  }
  
  // True when every given permission is granted (or nothing to check).
  public static boolean checkPermission(Context paramContext, String... paramVarArgs)
  {
    // A null context or a null array skips the loop and returns true, and an empty array also
    // returns true.
    if ((paramContext != null) && (paramVarArgs != null))
    {
      int i = paramVarArgs.length;
      int j = 0;
      while (j < i)
      {
        // Any result other than 0 (PERMISSION_GRANTED) fails at once. For example, with WRITE
        // denied and READ granted, the check returns false at index 0 without testing READ.
        if (androidx.core.content.ContextCompat.checkSelfPermission(paramContext, paramVarArgs[j]) != 0) {
          return false;
        }
        j += 1;
      }
    }
    return true;
  }
  
  @Override
  public final int getItemCount()
  {
    return this.attachments.size();
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, @SuppressLint("RecyclerView") int paramInt)
  {
    StorageAttachmentViewHolder holder = (StorageAttachmentViewHolder)paramViewHolder;
    // Numbers are 1-based with a trailing dot and space, so position 2 shows "3. ".
    holder.indexText.setText(paramInt + 1 + ". ");
    holder.nameText.setText(this.attachments.get(paramInt).get("Name"));
    // The row layout and the button get different listeners, both bound to this position.
    holder.layout.setOnClickListener(new DocumentOpenListener(this, paramInt));
    holder.deleteButton.setOnClickListener(new DocumentPreviewListener(this, paramInt));
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return new StorageAttachmentViewHolder(ViewInflater.inflate(paramViewGroup, R.layout.item_attachments, paramViewGroup, false));
  }
  
  public final class StorageAttachmentViewHolder
    extends RecyclerView.ViewHolder
  {
    public TextView indexText;
    public TextView nameText;
    public LinearLayout layout;
    public Button deleteButton;
    
    public StorageAttachmentViewHolder(View paramView)
    {
      super(paramView);
      this.indexText = ((TextView)paramView.findViewById(R.id.textView155));
      this.nameText = ((TextView)paramView.findViewById(R.id.textView156));
      this.layout = ((LinearLayout)paramView.findViewById(R.id.item_attach));
      this.deleteButton = ((Button)paramView.findViewById(R.id.button3));
    }
  }
}
