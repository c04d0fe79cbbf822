package app.checkout.methods;

import binding.Binding;
import app.checkout.ItemListAdapter;
import app.payment.PaymentCard;

import com.oppwa.mobile.connect.checkout.dialog.l_2;

/**
 * A base implementation of an {@link ItemListAdapter} for {@link PaymentCard}s which refreshes an
 * item when it is notified about that item's brand.
 *
 * @param <T> a {@link Binding} implementation type
 */
public abstract class PaymentMethodAdapter<T extends Binding> extends ItemListAdapter<PaymentCard, T>
    implements l_2.b_2 {

  public PaymentMethodAdapter(PaymentCard[] cards, SelectionListener<PaymentCard> listener) {
    super(cards, listener);
  }

    /**
     * Refreshes the first item whose brand equals the given one.
     */
    @Override
    public void W(String brand) {
      // index follows the item positions, so it matches the adapter positions. Only the first
      // match is refreshed, and no match changes nothing. Each card id must be non-null.
      int index = 0;
      for (PaymentCard card : (PaymentCard[]) items) {
        if (card.id.equals(brand)) {
          notifyItemChanged(index);
          break;
        }
        index++;
      }
    }

}
