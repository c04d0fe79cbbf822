/*
 * One View.OnClickListener whose action code picks one of three click behaviours, with target and
 * argument cast to the types that behaviour expects. Action 0 sends a list row tap to the item
 * adapter's selection listener. Action 1 records a card brand choice in a brand selection adapter
 * and passes the brand on to its layout. Any other value dismisses a dialog and logs out of the
 * profile fragment. Callers must pair each action with matching target and argument objects, or
 * the casts throw ClassCastException.
 */
package app.checkout;

import android.app.Dialog;
import android.view.View;

import callbacks.PresenterHolder;
import listeners.ResultCallback;
import app.profile.UserProfileFragment;

import com.oppwa.mobile.connect.checkout.dialog.CardBrandSelectionLayout;

import java.util.Objects;

// Shared click listener; the action selects which handler runs
public final class ClickHandler implements View.OnClickListener
{
    public final int action;
    public final Object target;
    public final Object argument;
    
    public ClickHandler(final Object target, final Object argument, final int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            default: {
                final UserProfileFragment userProfileFragment = (UserProfileFragment)this.target;
                final Dialog dialog = (Dialog)this.argument;
                final int dialogId = UserProfileFragment.ZERO_FLAG;
                Objects.requireNonNull(userProfileFragment);
                dialog.dismiss();
                userProfileFragment.logout();
                break;
            }
            case 1: {
                final com.oppwa.mobile.connect.checkout.dialog.s adapter = (com.oppwa.mobile.connect.checkout.dialog.s)this.target;
                final com.oppwa.mobile.connect.checkout.dialog.s.b_2 holder = (com.oppwa.mobile.connect.checkout.dialog.s.b_2)this.argument;
                Objects.requireNonNull(adapter);
                final int position = holder.getAdapterPosition();
                // -1 means the holder is no longer bound to a position, for example when it is
                // tapped during removal, so the click is ignored.
                if (position == -1) {
                    break;
                }
                // The clicked position is stored in d and every row is rebound; the same index
                // then picks the brand string out of b.
                adapter.d = position;
                adapter.notifyDataSetChanged();
                final com.oppwa.mobile.connect.checkout.dialog.s.a_2 listener = adapter.c;
                if (listener != null) {
                    final String brand = adapter.b[adapter.d];
                    // The listener must be a ResultCallback whose owner is the
                    // CardBrandSelectionLayout; the brand is stored in its e field and then passed
                    // to its b listener when one is set.
                    final CardBrandSelectionLayout layout = (CardBrandSelectionLayout)((ResultCallback)listener).owner;
                    layout.e = brand;
                    final CardBrandSelectionLayout.a_2 brandListener = layout.b;
                    if (brandListener != null) {
                        brandListener.c(brand);
                    }
                    break;
                }
                break;
            }
            case 0: {
                final ItemListAdapter.ItemViewHolder<?> itemViewHolder = (ItemListAdapter.ItemViewHolder<?>)this.target;
                final ItemListAdapter.ItemViewHolder.ItemClickListener itemClickListener = (ItemListAdapter.ItemViewHolder.ItemClickListener)this.argument;
                final int absoluteAdapterPosition = itemViewHolder.getAbsoluteAdapterPosition();
                // The position is checked against -1 and then against the array bounds, so a stale
                // position cannot index outside items.
                if (absoluteAdapterPosition != -1) {
                    final PresenterHolder presenterHolder = (PresenterHolder)itemClickListener;
                    // The click listener must be the PresenterHolder built in onCreateViewHolder,
                    // whose target is the adapter itself.
                    final ItemListAdapter itemListAdapter = (ItemListAdapter)presenterHolder.target;
                    Objects.requireNonNull(itemListAdapter);
                    if (absoluteAdapterPosition >= 0) {
                        final Object[] items = itemListAdapter.items;
                        if (absoluteAdapterPosition < items.length) {
                            itemListAdapter.itemSelectionListener.select(items[absoluteAdapterPosition]);
                            break;
                        }
                    }
                    break;
                }
                break;
            }
        }
    }
}
