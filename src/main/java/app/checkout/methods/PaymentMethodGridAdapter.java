/*
 * Binds PaymentCards to grid cells that hold a logo and a progress bar. At bind time, data is
 * looked up by the card's id and handed to a ResultDispatcher when it is present.
 */
package app.checkout.methods;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.checkout.ResultDispatcher;
import app.databinding.GridItemBinding;
import app.payment.PaymentCard;
import app.ui.ViewInflater;
import app.view.ViewFinder;

import com.oppwa.mobile.connect.checkout.dialog.l_2;
import com.norvarix.tcs.R;

import java.util.Optional;

/** A {@link PaymentMethodAdapter} which shows the brand logos in a grid. */
public final class PaymentMethodGridAdapter extends PaymentMethodAdapter<GridItemBinding> {

  public PaymentMethodGridAdapter(PaymentCard[] cards, SelectionListener<PaymentCard> listener) {
    super(cards, listener);
  }

  @Override
  public GridItemBinding createItemView(ViewGroup parent) {
    View root = ViewInflater.inflate(parent, R.layout.oppwa_payment_method_grid_item, parent, false);
    // id always names the view currently being looked for, so the thrown message names the first
    // one that is missing. For example, if the logo is found and the progress bar is absent, the
    // message reports R.id.progress.
    int id = R.id.logo;
    ImageView imageView = (ImageView) ViewFinder.find(root, R.id.logo);
    if (imageView != null) {
      id = R.id.progress;
      ProgressBar progressBar = (ProgressBar) ViewFinder.find(root, R.id.progress);
      if (progressBar != null) {
        return new GridItemBinding((ConstraintLayout) root, imageView, progressBar);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ItemViewHolder bindingHolder = (ItemViewHolder) holder;
    PaymentCard card = ((PaymentCard[]) items)[position];
    // A null lookup result leaves the cell as inflated. Only that result is applied here; no text
    // or content description is set for grid cells.
    Optional.ofNullable(l_2.d(bindingHolder.itemView.getContext()).c(card.id))
        .ifPresent(new ResultDispatcher(bindingHolder, 2));
  }
}
