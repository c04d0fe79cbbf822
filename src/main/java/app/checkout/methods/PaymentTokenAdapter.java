/*
 * Binds stored tokens to rows that show a loading panel, a title and an alternate errored title.
 * On bind, data looked up by the card's id goes to a ResultHandler. DescriptionFunction builds the
 * row text from the card's image details (card number and expiry, IBAN, or a shortened email),
 * falling back to the card name. A flag read from those same details decides which of the two
 * titles shows that text.
 */
package app.checkout.methods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.checkout.ExtractFunction;
import app.checkout.MappingFunction;
import app.checkout.ResultHandler;
import app.databinding.TokenItemBinding;
import app.payment.PaymentCard;
import app.ui.ViewInflater;
import app.view.ViewFinder;

import com.oppwa.mobile.connect.checkout.dialog.l_2;
import com.norvarix.tcs.R;

import java.util.Optional;

/**
 * A {@link PaymentMethodAdapter} which extends the decorative view to show an asynchronous loading
 * status and the stored token.
 */
public final class PaymentTokenAdapter extends PaymentMethodAdapter<TokenItemBinding> {

  public PaymentTokenAdapter(PaymentCard[] cards, SelectionListener<PaymentCard> listener) {
    super(cards, listener);
  }

  @Override
  public TokenItemBinding createItemView(ViewGroup parent) {
    View root = ViewInflater.inflate(parent, R.layout.oppwa_payment_method_token_list_item, parent, false);
    // id names the view being sought, so the thrown message reports the first of the four required
    // views that is missing.
    int id = R.id.loading_panel;
    ProgressBar loadingPanel = (ProgressBar) ViewFinder.find(root, R.id.loading_panel);
    if (loadingPanel != null) {
      id = R.id.payment_token_errored_title;
      TextView erroredTitle = (TextView) ViewFinder.find(root, R.id.payment_token_errored_title);
      if (erroredTitle != null) {
        id = R.id.payment_token_image;
        ImageView paymentBrandImage = (ImageView) ViewFinder.find(root, R.id.payment_token_image);
        if (paymentBrandImage != null) {
          id = R.id.payment_token_title;
          TextView paymentBrandTitle = (TextView) ViewFinder.find(root, R.id.payment_token_title);
          if (paymentBrandTitle != null) {
            return new TokenItemBinding((LinearLayout) root, loadingPanel, erroredTitle, paymentBrandImage, paymentBrandTitle);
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
    Context context = bindingHolder.itemView.getContext();
    Optional.ofNullable(l_2.d(context)
            .c(card.id))
        .ifPresent(new ResultHandler(bindingHolder, 2));

    // When image is null, map is skipped and the plain card name is shown.
    String text = (String) Optional.ofNullable(card.image)
        .map(new DescriptionFunction(card, 0))
        .orElse(card.name);
    View hidden;
    // The flag is false when image is null or when any step of the chain yields null, because
    // Optional.map then returns an empty Optional and orElse supplies FALSE.
    if ((Boolean) Optional.ofNullable(card.image)
        .map(ExtractFunction.CARD_BRAND)
        .map(MappingFunction.fieldReader)
        .orElse(Boolean.FALSE)) {
      ((TokenItemBinding) bindingHolder.binding).erroredTitle.setText(text);
      ((TokenItemBinding) bindingHolder.binding).erroredTitle.setVisibility(View.VISIBLE);
      hidden = ((TokenItemBinding) bindingHolder.binding).title;
    } else {
      ((TokenItemBinding) bindingHolder.binding).title.setText(text);
      ((TokenItemBinding) bindingHolder.binding).title.setVisibility(View.VISIBLE);
      hidden = ((TokenItemBinding) bindingHolder.binding).erroredTitle;
    }
    // After each bind exactly one title is visible. Both branches set visibility explicitly
    // because a reused holder may still show the other title from an earlier card.
    hidden.setVisibility(View.GONE);

    // The accessibility text puts the card name into the stored-method string, not the masked text
    // shown on screen.
    bindingHolder.itemView.setContentDescription(String.format(
        context.getString(R.string.checkout_layout_text_pay_with_stored_payment_method),
          card.name));
  }
}
