/*
 * Card payment details screen. onCreateView inflates the layout and builds a
 * CardPaymentDetailsBinding from its required children, throwing a NullPointerException that names
 * the first one missing. showPaymentDetails must come after that, because it reads binding. It
 * stores the payment state as presenter and wires helper texts, brand selection, card scanning,
 * billing address, installments, remember-card and the pay button. The field getters and the
 * brand, error and visibility setters then work on the bound views. Small listener classes pass
 * user changes back through getPresenter, which throws until presenter is set.
 */
package ui.cardpayment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.checkout.ActionClickListener;
import app.checkout.ErrorSupplier2;
import app.checkout.ExtractFunction;
import app.checkout.ItemClickListener;
import app.checkout.ResultDispatcher;
import app.checkout.ui.CheckoutFragment;
import app.checkout.ui.DispatchClickListener;
import app.payment.PaymentState;
import app.payment.form.PaymentFormFields;
import app.payment.form.PaymentFormView;
import app.payment.ConfirmationMode;
import app.payment.settings.PaymentMode;
import app.payment.settings.PaymentOptions;

import network.NetworkUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.oppwa.mobile.connect.checkout.dialog.BillingAddressLayout;
import com.oppwa.mobile.connect.checkout.dialog.CardBrandSelectionLayout;
import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutButton;
import com.norvarix.tcs.R;

import billing.BillingAddress;

import callbacks.PresenterHolder;

import paymentinfo.PaymentInfoBinding;

import headerview.HeaderBinding;

import storedetails.StorePaymentDetailsBinding;

import carddetails.CardPaymentDetailsBinding;

import installments.InstallmentsBinding;

import scanner.CameraSupport;

import paymentbutton.PaymentButtonBinding;

import util.ColorUtils;

import app.view.ViewFinder;

import java.util.Optional;
import java.util.Set;

public class CardPaymentDetailsFragment extends CheckoutFragment implements PaymentFormFields {
  /**
   * Set by onCreateView; every method that reads it throws a NullPointerException before then.
   */
  public CardPaymentDetailsBinding binding;
  /**
   * Set only by showPaymentDetails and read through getPresenter, which throws while it is null.
   */
  public PaymentFormView presenter;

  @Override
  public void showPaymentDetails(PaymentState state) {
    // The state must be a PaymentFormView or the cast throws. Storing it first lets the listeners
    // and getPresenter calls below reach it.
    presenter = (PaymentFormView) state;
    bindPaymentDetails(presenter, binding.header);
    // The security code helper is not attached here; setCardBrand attaches it, because its text
    // depends on the brand.
    attachFocusHelper(binding.cardNumberInputLayout, getString(R.string.checkout_helper_card_number));
    attachFocusHelper(binding.cardHolderInputLayout, getString(R.string.checkout_helper_card_holder));
    attachFocusHelper(binding.cardExpiryDateInputLayout, getString(R.string.checkout_helper_expiration_date));

    ((ImageView) binding.cardBrandLogo.brandSelectionArrow).setOnClickListener(new ItemClickListener(this, 4));
    binding.cardBrandSelectionLayout.setListener(new PresenterHolder(this, 10));

    PaymentOptions paymentOptions = presenter.getOptions();
    // The scan end icon needs both the option and presenter support. NFC is preferred over the
    // camera, and when neither is available the click listener is still set but the icon is left
    // unchanged.
    if (paymentOptions.cardScanEnabled && presenter.isCardScanAvailable()) {
      binding.cardNumberInputLayout.setEndIconOnClickListener(new ActionClickListener(this, 4));
      if (NetworkUtils.hasNfc(requireContext())) {
        binding.cardNumberInputLayout.setEndIconDrawable(R.drawable.ic_card_scan_nfc);
      } else if (CameraSupport.supported) {
        binding.cardNumberInputLayout.setEndIconDrawable(R.drawable.ic_card_scan_camera);
      }
    }

    // The billing address row is set up only when the options carry an address; otherwise it is
    // not touched here.
    final BillingAddress billingAddress = paymentOptions.billingAddress;
    if (billingAddress != null) {
      showBillingAddress(billingAddress);
    }

    // Installment amounts fill the spinner and the first is preselected. ItemSelectionListener
    // then sends each choice to the presenter.
    if (paymentOptions.installmentsEnabled) {
      Integer[] installmentAmounts = paymentOptions.installmentOptions;
      ((LinearLayout) binding.installments.container)
          .setVisibility(View.VISIBLE);
      ArrayAdapter<Integer> adapter =
          new ArrayAdapter<>(requireContext(), R.layout.opp_item_installments, installmentAmounts);
      ((AppCompatSpinner) binding.installments.spinner)
          .setAdapter(adapter);
      ((AppCompatSpinner) binding.installments.spinner)
          .setSelection(0);
      ((AppCompatSpinner) binding.installments.spinner)
          .setOnItemSelectedListener(new ItemSelectionListener(this));
    }

    final ConfirmationMode confirmationMode = getPresenter().getOptions().confirmationMode;
    // Only PROMPT lets the user decide through the check box. For any other mode the box is
    // hidden, and remember-card is set true only for ALWAYS.
    if (confirmationMode == ConfirmationMode.PROMPT) {
      ((LinearLayout) binding.storePaymentDetails.container).setVisibility(View.VISIBLE);
      ((AppCompatCheckBox) binding.storePaymentDetails.checkBox)
          .setOnCheckedChangeListener(new CardCheckedListener(this));
    } else {
      ((LinearLayout) binding.storePaymentDetails.container).setVisibility(View.GONE);
      getPresenter().setRememberCard(confirmationMode == ConfirmationMode.ALWAYS);
    }

    CheckoutButton checkoutButton =
        (CheckoutButton) binding.paymentButton.payButton;
    setupPayButton(presenter, checkoutButton);
  }

  /**
   * Each required child is looked up in turn; the first one missing drops out of the nested checks
   * to the exception at the end. The two barriers and the two inner linear layouts are looked up
   * without a null check, so their absence does not fail the view.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework attaches the returned view itself.
    View view = inflater.inflate(R.layout.oppwa_card_payment_details_fragment, container, false);
    int id = R.id.billing_address_barrier;
    // viewId mirrors id so the final error message can name whichever lookup failed.
    int viewId = R.id.billing_address_barrier;
    Barrier billingAddressBarrier = (Barrier) ViewFinder.findChildViewById(view, id);
    id = R.id.billing_address_layout;
    viewId = R.id.billing_address_layout;
    BillingAddressLayout billingAddressLayout = (BillingAddressLayout) ViewFinder.findChildViewById(view, id);
    if (billingAddressLayout != null) {
      id = R.id.card_brand_logo_layout;
      viewId = R.id.card_brand_logo_layout;
      View cardBrandLogoLayout = ViewFinder.findChildViewById(view, id);
      if (cardBrandLogoLayout != null) {
        // Included sub-layouts are wrapped in their own bindings as soon as they are found.
        PaymentInfoBinding cardBrandLogoLayoutBinding = PaymentInfoBinding.bind(cardBrandLogoLayout);
        id = R.id.card_brand_selection_layout;
        viewId = R.id.card_brand_selection_layout;
        CardBrandSelectionLayout cardBrandSelectionLayout =
            (CardBrandSelectionLayout) ViewFinder.findChildViewById(view, id);
        if (cardBrandSelectionLayout != null) {
          id = R.id.card_expiry_date_edit_text;
          viewId = R.id.card_expiry_date_edit_text;
          TextInputEditText cardExpiryDateEditText = (TextInputEditText) ViewFinder.findChildViewById(view, id);
          if (cardExpiryDateEditText != null) {
            id = R.id.card_expiry_date_input_layout;
            viewId = R.id.card_expiry_date_input_layout;
            TextInputLayout cardExpiryDateInputLayout = (TextInputLayout) ViewFinder.findChildViewById(view, id);
            if (cardExpiryDateInputLayout != null) {
              id = R.id.card_holder_edit_text;
              viewId = R.id.card_holder_edit_text;
              TextInputEditText cardHolderEditText = (TextInputEditText) ViewFinder.findChildViewById(view, id);
              if (cardHolderEditText != null) {
                id = R.id.card_holder_input_layout;
                viewId = R.id.card_holder_input_layout;
                TextInputLayout cardHolderInputLayout = (TextInputLayout) ViewFinder.findChildViewById(view, id);
                if (cardHolderInputLayout != null) {
                  id = R.id.card_number_edit_text;
                  viewId = R.id.card_number_edit_text;
                  TextInputEditText cardNumberEditText = (TextInputEditText) ViewFinder.findChildViewById(view, id);
                  if (cardNumberEditText != null) {
                    id = R.id.card_number_input_layout;
                    viewId = R.id.card_number_input_layout;
                    TextInputLayout cardNumberInputLayout = (TextInputLayout) ViewFinder.findChildViewById(view, id);
                    if (cardNumberInputLayout != null) {
                      id = R.id.card_security_code_edit_text;
                      viewId = R.id.card_security_code_edit_text;
                      TextInputEditText cardSecurityCodeEditText =
                          (TextInputEditText) ViewFinder.findChildViewById(view, id);
                      if (cardSecurityCodeEditText != null) {
                        id = R.id.card_security_code_input_layout;
                        viewId = R.id.card_security_code_input_layout;
                        TextInputLayout cardSecurityCodeInputLayout =
                            (TextInputLayout) ViewFinder.findChildViewById(view, id);
                        if (cardSecurityCodeInputLayout != null) {
                          id = R.id.country_code_and_phone_layout;
                          viewId = R.id.country_code_and_phone_layout;
                          LinearLayoutCompat countryCodeAndPhoneLayout =
                              (LinearLayoutCompat) ViewFinder.findChildViewById(view, id);
                          id = R.id.header;
                          viewId = R.id.header;
                          View header = ViewFinder.findChildViewById(view, id);
                          if (header != null) {
                            HeaderBinding headerBinding = HeaderBinding.bind(header);
                            id = R.id.holder_expiry_date_cvv_layout;
                            viewId = R.id.holder_expiry_date_cvv_layout;
                            LinearLayoutCompat holderExpiryDateCvvLayout =
                                (LinearLayoutCompat) ViewFinder.findChildViewById(view, id);
                            id = R.id.number_of_installments_layout;
                            viewId = R.id.number_of_installments_layout;
                            View numberOfInstallmentsLayout = ViewFinder.findChildViewById(view, id);
                            if (numberOfInstallmentsLayout != null) {
                              InstallmentsBinding installmentsBinding = InstallmentsBinding.bind(numberOfInstallmentsLayout);
                              id = R.id.payment_button_layout;
                              viewId = R.id.payment_button_layout;
                              View paymentButtonLayout = ViewFinder.findChildViewById(view, id);
                              if (paymentButtonLayout != null) {
                                PaymentButtonBinding paymentButtonLayoutBinding = PaymentButtonBinding.bind(paymentButtonLayout);
                                id = R.id.phone_country_code_edit_text;
                                viewId = R.id.phone_country_code_edit_text;
                                TextInputEditText phoneCountryCodeEditText =
                                    (TextInputEditText) ViewFinder.findChildViewById(view, id);
                                if (phoneCountryCodeEditText != null) {
                                  id = R.id.phone_country_code_input_layout;
                                  viewId = R.id.phone_country_code_input_layout;
                                  TextInputLayout phoneCountryCodeInputLayout =
                                      (TextInputLayout) ViewFinder.findChildViewById(view, id);
                                  if (phoneCountryCodeInputLayout != null) {
                                    id = R.id.phone_number_barrier;
                                    viewId = R.id.phone_number_barrier;
                                    Barrier phoneNumberBarrier = (Barrier) ViewFinder.findChildViewById(view, id);
                                    id = R.id.phone_number_edit_text;
                                    viewId = R.id.phone_number_edit_text;
                                    TextInputEditText phoneNumberEditText =
                                        (TextInputEditText) ViewFinder.findChildViewById(view, id);
                                    if (phoneNumberEditText != null) {
                                      id = R.id.phone_number_input_layout;
                                      viewId = R.id.phone_number_input_layout;
                                      TextInputLayout phoneNumberInputLayout =
                                          (TextInputLayout) ViewFinder.findChildViewById(view, id);
                                      if (phoneNumberInputLayout != null) {
                                        id = R.id.store_payment_details_layout;
                                        viewId = R.id.store_payment_details_layout;
                                        View storePaymentDetailsLayout = ViewFinder.findChildViewById(view, id);
                                        if (storePaymentDetailsLayout != null) {
                                          StorePaymentDetailsBinding storePaymentDetails = StorePaymentDetailsBinding.bind(storePaymentDetailsLayout);
                                          // The layout root must be a ConstraintLayout; it becomes
                                          // both the binding's root and the returned view.
                                          ConstraintLayout rootView = (ConstraintLayout) view;
                                          binding = new CardPaymentDetailsBinding(rootView,
                                              billingAddressLayout, cardBrandLogoLayoutBinding, cardBrandSelectionLayout, cardExpiryDateEditText,
                                              cardExpiryDateInputLayout, cardHolderEditText, cardHolderInputLayout, cardNumberEditText,
                                              cardNumberInputLayout, cardSecurityCodeEditText, cardSecurityCodeInputLayout,
                                              headerBinding, installmentsBinding,
                                              paymentButtonLayoutBinding, phoneCountryCodeEditText, phoneNumberEditText, storePaymentDetails);
                                          return rootView;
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
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when a checked lookup returned null; getResourceName supplies the full resource
    // name for the message.
    String missingId = view.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The field getters hand out views from binding, so they only work after onCreateView has built
   * it.
   */
  @Override
  public EditText getCvvField() {
    return binding.cardSecurityCodeEditText;
  }

  @Override
  public EditText getCardNumberField() {
    return binding.cardNumberEditText;
  }

  @Override
  public EditText getHolderNameField() {
    return binding.cardHolderEditText;
  }

  @Override
  public EditText getPhoneCountryField() {
    return binding.phoneCountryCodeEditText;
  }

  @Override
  public EditText getExpiryDateField() {
    return binding.cardExpiryDateEditText;
  }

  @Override
  public EditText getPhoneNumberField() {
    return binding.phoneNumberEditText;
  }

  /**
   * The view's parent, mapped through ExtractFunction.PARENT_VIEW, goes to VisibilityConsumer,
   * which acts only on a TextInputLayout. A null parent or an empty mapping changes nothing.
   */
  @Override
  public void hideView(View view, int visibility) {
    Optional.ofNullable(view.getParent())
        .map(ExtractFunction.PARENT_VIEW)
        .ifPresent(new VisibilityConsumer(visibility));
  }

  /**
   * In payment mode NONE, brands are ignored. With more than one brand, the selection layout gets
   * every brand plus one to preselect: the presenter's last brand if still supported, otherwise
   * the first the set yields. For example, a last brand of AMEX with {VISA, MASTER} picks
   * whichever of those iterates first. The arrow is then shown in INACTIVE mode, and selection is
   * disabled in every other mode. A single brand or an empty set hides the arrow and enables
   * selection.
   */
  @Override
  public void setSupportedBrands(Set<String> supportedBrands) {
    if (getPresenter()
        .getOptions().paymentMode == PaymentMode.NONE) {
      return;
    }
    if (supportedBrands.size() > 1) {
      String lastSelected = getPresenter().getPaymentBrand();
      binding.cardBrandSelectionLayout.b(
          supportedBrands.toArray(new String[0]),
          lastSelected == null || !supportedBrands.contains(lastSelected)
              ? supportedBrands.iterator().next()
              : lastSelected);
      if (getPresenter().getOptions().paymentMode == PaymentMode.INACTIVE) {
        ((ImageView) binding.cardBrandLogo.brandSelectionArrow)
            .setVisibility(View.VISIBLE);
      } else {
        disableBrandSelection();
      }
    } else {
      ((ImageView) binding.cardBrandLogo.brandSelectionArrow)
          .setVisibility(View.GONE);
      enableBrandSelection();
    }
  }

  /**
   * Only INACTIVE mode swaps the arrow to its disabled drawable; the call on the selection layout
   * is made in every mode.
   */
  public final void disableBrandSelection() {
    if (getPresenter()
        .getOptions().paymentMode == PaymentMode.INACTIVE) {
      ((ImageView) binding.cardBrandLogo.brandSelectionArrow)
          .setImageResource(R.drawable.brand_selection_arrow_disabled);
    }
    binding.cardBrandSelectionLayout.c();
  }

  /**
   * A null brand skips the icon lookup. With an icon, the logo is shown, the progress bar hidden
   * and the container made visible; without one, the whole container is hidden. The security code
   * helper uses its AMEX text only for the exact string "AMEX"; null gets the general text because
   * equals is called on the literal.
   */
  @Override
  public void setCardBrand(String brandName) {
    Bitmap brandIcon = brandName != null
        ? com.oppwa.mobile.connect.checkout.dialog.l_2.d(requireContext())
            .c(brandName)
        : null;
    int visibility = View.GONE;
    if (brandIcon != null) {
      ((ImageView) binding.cardBrandLogo.brandLogo)
          .setImageBitmap(brandIcon);
      ((ProgressBar) binding.cardBrandLogo.progressBar)
          .setVisibility(View.GONE);
      visibility = View.VISIBLE;
    }
    ((FrameLayout) binding.cardBrandLogo.logoContainer)
        .setVisibility(visibility);

    int resId =
        !"AMEX".equals(brandName)
            ? R.string.checkout_helper_security_code
            : R.string.checkout_helper_security_code_amex;
    attachFocusHelper(binding.cardSecurityCodeInputLayout, getString(resId));
  }

  /**
   * Throws the exception supplied by ErrorSupplier2.cardUiMissingError until showPaymentDetails
   * has stored a presenter.
   */
  public final PaymentFormView getPresenter() {
    return Optional.ofNullable(presenter)
        .orElseThrow(ErrorSupplier2.cardUiMissingError);
  }

  /**
   * The cast throws if the field is nested in any other way.
   */
  @Override
  public void setFieldError(EditText field, String error) {
    // The edit text sits inside an input frame within its TextInputLayout
    ((TextInputLayout) field.getParent().getParent()).setError(error);
  }

  /**
   * Shows the row and, when this fragment has a parent, applies ResultDispatcher to it. Without
   * address content, the row shows the generic title in helper style. Otherwise it shows the
   * formatted text in secondary style, or the title in helper-label style if formatting yields an
   * empty string.
   */
  public final void showBillingAddress(final BillingAddress address) {
    binding.billingAddressLayout.setVisibility(View.VISIBLE);
    Optional.ofNullable(getParentFragment())
        .ifPresent(new ResultDispatcher(this, 1));
    if (!ColorUtils.hasContent(address)) {
      binding.billingAddressLayout
          .a(R.attr.checkoutHelperTextViewStyle);
      binding.billingAddressLayout
          .b(getString(R.string.checkout_billing_address_fragment_title));
    } else {
      String addressText =
          ColorUtils.format(address);
      if (!addressText.isEmpty()) {
        binding.billingAddressLayout
            .a(R.attr.checkoutSecondaryTextViewStyle);
        binding.billingAddressLayout
            .b(addressText);
      } else {
        binding.billingAddressLayout
            .a(R.attr.checkoutHelperLabelTextViewStyle);
        binding.billingAddressLayout
            .b(getString(R.string.checkout_billing_address_fragment_title));
      }
    }
    // The listener captures this address, so each later call replaces it with the newer one.
    binding.billingAddressLayout
        .setOnClickListener(new DispatchClickListener(this, address, 1));
  }

  /**
   * Only INACTIVE mode restores the normal arrow drawable; the selection layout is re-enabled in
   * every mode.
   */
  public final void enableBrandSelection() {
    if (getPresenter()
        .getOptions().paymentMode == PaymentMode.INACTIVE) {
      ((ImageView) binding.cardBrandLogo.brandSelectionArrow)
          .setImageResource(R.drawable.brand_selection_arrow);
    }
    binding.cardBrandSelectionLayout.a(true);
  }
}
