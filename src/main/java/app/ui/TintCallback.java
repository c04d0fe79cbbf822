package app.ui;

import android.content.Context;
import android.widget.ImageView;

import com.norvarix.tcs.R;

/**
 * Tints the holder's icon with colorPrimary in a(). onError leaves the icon unchanged.
 */
public final class TintCallback
  implements ke.e_2
{
  public final ServiceAdapter owner;
  public final ServiceAdapter.ServiceViewHolder holder;
  
  public TintCallback(ServiceAdapter paramServiceAdapter, ServiceAdapter.ServiceViewHolder paramServiceViewHolder)
  {
    this.owner = paramServiceAdapter;
    this.holder = paramServiceViewHolder;
  }
  
  @Override
  public final void a()
  {
    ImageView iconView = this.holder.iconView;
    Context context = this.owner.context;
    Object lock = b0.b_2.a_5;
    iconView.setColorFilter(b0.b_2.d_2.a(context, R.color.colorPrimary));
  }
  
  @Override
  public final void onError() {}
}
