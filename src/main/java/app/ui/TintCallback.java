/*
 * Links a Picasso image load to one ServiceAdapter row, keeping the adapter for its context and
 * the holder for its icon view.
 */
package app.ui;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.norvarix.tcs.R;

/**
 * Tints the holder's icon with colorPrimary in onSuccess(). onError leaves the icon unchanged.
 */
public final class TintCallback
  implements com.squareup.picasso.Callback
{
  public final ServiceAdapter owner;
  public final ServiceAdapter.ServiceViewHolder holder;
  
  public TintCallback(ServiceAdapter paramServiceAdapter, ServiceAdapter.ServiceViewHolder paramServiceViewHolder)
  {
    this.owner = paramServiceAdapter;
    this.holder = paramServiceViewHolder;
  }
  
  @Override
  public final void onSuccess()
  {
    ImageView iconView = this.holder.iconView;
    Context context = this.owner.context;
    // ContextCompat.getColor resolves the resource to an ARGB value, and setColorFilter with one
    // color int applies it in SRC_ATOP mode, recolouring the whole icon. The holder is the one
    // passed at creation, even if it has been recycled for another row by the time the load
    // finishes.
    iconView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
  }
  
  @Override
  public final void onError(Exception e) {}
}
