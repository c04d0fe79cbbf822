/*
 * Builds the payment method selection screen. onCreateView inflates the layout and gathers its
 * views into a binding. onCheckoutReady, which needs that binding, splits the presenter's cards
 * into stored tokens, grouped cards and remaining brands, and gives each non-empty group its own
 * adapter and recycler view. The adapters created there are collected in a list, which onStart and
 * onStop walk to pass each one to the object returned by l_2.d for the context.
 */
package app.checkout.methods;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.checkout.DispatchingClickListener;
import app.checkout.core.CheckoutPresenter;
import app.checkout.core.CheckoutView;
import checkoutcore.PaymentState;
import headerview.HeaderBinding;
import app.databinding.PaymentMethodSelectionBinding;
import app.payment.PaymentCard;
import app.payment.PaymentLayout;
import app.view.ViewFinder;

import com.oppwa.mobile.connect.checkout.dialog.l_2;
import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutTextView;
import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * A {@link Fragment} which implements {@link CheckoutView} and lists stored tokens, grouped cards and
 * the remaining payment brands in separate sections, each rendered by a {@link PaymentMethodAdapter}.
 */
public class PaymentMethodSelectionFragment extends Fragment implements CheckoutView {

  /**
   * Filled only in onCheckoutReady, with at most one adapter per section. onStart and onStop see
   * only the adapters already in it.
   */
  public final ArrayList<PaymentMethodAdapter<?>> adapters = new ArrayList<>();
  /**
   * Set by onCreateView once every required view has been found. It stays null until then, so a
   * call to getBinding before that point throws.
   */
  public PaymentMethodSelectionBinding binding;

  /**
   * Returns the current instance of {@link PaymentMethodSelectionBinding}.
   *
   * @return a {@link PaymentMethodSelectionBinding} instance
   * @throws IllegalStateException if there is no instance of {@link PaymentMethodSelectionBinding}
   */
  public PaymentMethodSelectionBinding getBinding() {
    // orElseThrow calls the supplier only when binding is null, which produces the "Missing
    // binding." IllegalStateException.
    return Optional.ofNullable(binding)
        .orElseThrow(ErrorSupplier.MISSING_BINDING);
  }

  @Override
  public void onCheckoutReady(PaymentState state) {
    CheckoutPresenter presenter = (CheckoutPresenter) state;
    ((CheckoutTextView) getBinding().header.title).setText(R.string.checkout_layout_text_select_payment_method);
    ((ImageButton) getBinding().header.closeButton).setOnClickListener(new DispatchingClickListener(presenter, 3));
    // The total row is shown only when the config enables it and the summary label is non-null.
    // That label is the string passed to BrandAmountConsumer as the currency.
    if (presenter.getConfig().showSection) {
      Optional.ofNullable(presenter.getSummary().label).ifPresent(new BrandAmountConsumer(this, presenter));
    }

    PaymentCard[] cards = presenter.getCards();

    // Tokens are the cards with an attached card (hasCard is true). TokenArrayFactory makes
    // toArray return a PaymentCard[].
    PaymentCard[] tokens = Stream.of(cards).filter(UsablePredicate.AVAILABLE).toArray(TokenArrayFactory.INSTANCE);
    boolean hasTokens;
    if (tokens.length > 0) {
      getBinding().tokensTitle.setVisibility(View.VISIBLE);
      getBinding().tokensTitle.setAllCaps(true);

      PaymentMethodAdapter<?> adapter = new PaymentTokenAdapter(tokens, new PaymentCallback(presenter, 0));
      getBinding().tokensRecycler.setAdapter(adapter);

      adapters.add(adapter);
      hasTokens = true;
    } else {
      hasTokens = false;
    }

    PaymentCard[] grouped;
    boolean hasGrouped;
    // The grouped section needs the GROUPED layout and at least one card that is default and has
    // no attached card. The assignment inside the condition runs only when the layout check
    // passes, so grouped is read only in this branch.
    if (presenter.getConfig().layout == PaymentLayout.GROUPED
        && (grouped = Stream.of(cards).filter(FlagPredicate.ENABLED).toArray(GroupedArrayFactory.INSTANCE)).length > 0) {
      Context context = requireContext();
      Resources resources = requireContext().getResources();
      // The column count is the screen width divided by the item width, both in pixels, with the
      // float width cast to int and the result truncated. For example, 1080 / 300 gives 3 columns.
      int columnCount = requireContext().getResources().getDisplayMetrics().widthPixels
          / (int) resources.getDimension(R.dimen.oppwa_checkout_grouped_cards_grid_item_width);
      GridLayoutManager layoutManager = new GridLayoutManager(context, columnCount);

      getBinding().groupedTitle.setVisibility(View.VISIBLE);
      getBinding().groupedTitle.setAllCaps(true);

      PaymentMethodAdapter<?> adapter = new PaymentMethodGridAdapter(grouped, new PaymentCallback(presenter, 1));
      getBinding().groupedRecycler.setLayoutManager(layoutManager);
      getBinding().groupedRecycler.setAdapter(adapter);

      adapters.add(adapter);
      hasGrouped = true;
    } else {
      hasGrouped = false;
    }

    // cards already shown in the grouped section are left out of the brand list
    PaymentCard[] brands = Stream.of(cards).filter(UsablePredicate.USABLE)
        .filter(hasGrouped ? FlagPredicate.DISABLED : AcceptAllPredicate.INSTANCE)
        .toArray(BrandArrayFactory.INSTANCE);
    // A default card with no attached card goes into the grid under the GROUPED layout, and into
    // this list otherwise. The brands title is shown only when a tokens or grouped section comes
    // before it, so a screen with brands alone lists them without a heading.
    if (brands.length > 0) {
      if (hasTokens || hasGrouped) {
        getBinding().brandsTitle.setVisibility(View.VISIBLE);
        getBinding().brandsTitle.setAllCaps(true);
      }

      // Each section's listener carries a distinct mode (0, 1 or 2), but PaymentCallback forwards
      // every mode to onCardSelected in the same way.
      PaymentMethodAdapter<?> adapter = new PaymentMethodListAdapter(brands, new PaymentCallback(presenter, 2));
      getBinding().brandsRecycler.setAdapter(adapter);

      adapters.add(adapter);
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.oppwa_payment_method_selection_fragment, container, false);
    // id is advanced before each lookup, so the NullPointerException below names the first
    // required view that is missing. For example, it reports R.id.header when the header is
    // absent.
    int id = R.id.header;
    View header = ViewFinder.find(root, R.id.header);
    if (header != null) {
      HeaderBinding headerBinding = HeaderBinding.bind(header);
      id = R.id.payment_brand_section_title;
      TextView view = (TextView) ViewFinder.find(root, R.id.payment_brand_section_title);
      if (view != null) {
        id = R.id.payment_brands_recycler_view;
        RecyclerView recyclerView = (RecyclerView) ViewFinder.find(root, R.id.payment_brands_recycler_view);
        if (recyclerView != null) {
          id = R.id.payment_cards_brand_section_title;
          TextView textView = (TextView) ViewFinder.find(root, R.id.payment_cards_brand_section_title);
          if (textView != null) {
            id = R.id.payment_cards_brands_recycler_view;
            RecyclerView recyclerView1 = (RecyclerView) ViewFinder.find(root, R.id.payment_cards_brands_recycler_view);
            if (recyclerView1 != null) {
              id = R.id.payment_tokens_recycler_view;
              RecyclerView recyclerView2 = (RecyclerView) ViewFinder.find(root, R.id.payment_tokens_recycler_view);
              if (recyclerView2 != null) {
                id = R.id.payment_tokens_section_title;
                TextView textView1 = (TextView) ViewFinder.find(root, R.id.payment_tokens_section_title);
                if (textView1 != null) {
                  id = R.id.total_amount_header;
                  // The total amount header must exist but is not stored in the binding.
                  if ((TextView) ViewFinder.find(root, R.id.total_amount_header) != null) {
                    id = R.id.total_amount_value;
                    TextView textView3 = (TextView) ViewFinder.find(root, R.id.total_amount_value);
                    if (textView3 != null) {
                      id = R.id.total_amount_view;
                      LinearLayout linearLayout = (LinearLayout) ViewFinder.find(root, R.id.total_amount_view);
                      if (linearLayout != null) {
                        // binding is assigned only after every one of the ten lookups succeeds, so
                        // it is never left partly built.
                        binding = new PaymentMethodSelectionBinding((ConstraintLayout) root, headerBinding, view, recyclerView, textView, recyclerView1, recyclerView2, textView1, textView3, linearLayout);
                        return root;
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
  }

  @Override
  public void onStart() {
    super.onStart();
    // Each adapter collected so far is passed to a on start. onStop passes whatever adapters are
    // in the list at that time to e.
    for (PaymentMethodAdapter<?> adapter : adapters) {
      l_2.d(requireContext()).a(adapter);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    for (PaymentMethodAdapter<?> adapter : adapters) {
      l_2.d(requireContext()).e(adapter);
    }
  }
}
