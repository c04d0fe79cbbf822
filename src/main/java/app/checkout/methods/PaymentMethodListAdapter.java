/*
 * Binds PaymentCards to list rows that show a brand image, a title and a loading panel.
 * createItemView inflates the row and checks that all five expected child views exist before
 * building the binding. onBindViewHolder looks up data for the card's id, passes it to a
 * ResultHandler when present, and writes the card's name into the row.
 */
package app.checkout.methods;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.checkout.ResultHandler;
import app.databinding.ListItemBinding;
import app.payment.PaymentCard;
import app.ui.ViewInflater;
import app.view.ViewFinder;

import com.oppwa.mobile.connect.checkout.dialog.l_2;
import com.norvarix.tcs.R;

import java.util.Optional;

/** A {@link PaymentMethodAdapter} which extends the decorative view to show a payment brand name. */
public final class PaymentMethodListAdapter extends PaymentMethodAdapter<ListItemBinding> {

  public PaymentMethodListAdapter(PaymentCard[] cards, SelectionListener<PaymentCard> listener) {
    super(cards, listener);
  }

  @Override
  public ListItemBinding createItemView(ViewGroup parent) {
    View root = ViewInflater.inflate(parent, R.layout.oppwa_payment_method_list_item, parent, false);
    // The disclosure image and loadingPanelLayout are only checked for presence and are not kept
    // in the binding. id tracks the current lookup, so the NullPointerException names the first
    // view that is missing.
    int id = R.id.list_disclosure_image;
    if ((ImageView) ViewFinder.find(root, R.id.list_disclosure_image) != null) {
      id = R.id.loading_panel;
      ProgressBar loadingPanel = (ProgressBar) ViewFinder.find(root, R.id.loading_panel);
      if (loadingPanel != null) {
        id = R.id.loadingPanelLayout;
        if ((RelativeLayout) ViewFinder.find(root, R.id.loadingPanelLayout) != null) {
          id = R.id.payment_brand_image;
          ImageView brandImage = (ImageView) ViewFinder.find(root, R.id.payment_brand_image);
          if (brandImage != null) {
            id = R.id.payment_brand_title;
            TextView brandTitle = (TextView) ViewFinder.find(root, R.id.payment_brand_title);
            if (brandTitle != null) {
              return new ListItemBinding((LinearLayout) root, loadingPanel, brandImage, brandTitle);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ItemViewHolder bindingHolder = (ItemViewHolder) holder;
    PaymentCard card = ((PaymentCard[]) items)[position];
    Optional.ofNullable(l_2.d(bindingHolder.itemView.getContext()).c(card.id))
        .ifPresent(new ResultHandler(bindingHolder, 2));

    ((ListItemBinding) bindingHolder.binding).brandTitle.setText(card.name);
    // The card name also serves as the row's accessibility description. Both values are set on
    // every bind, so a reused holder never keeps the previous card's name.
    bindingHolder.itemView.setContentDescription(card.name);
  }
}
