package app.checkout;

import android.os.Bundle;

import com.oppwa.mobile.connect.provider.k_2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import errors.PaymentError;
import model.BrandsValidation;
import model.CheckoutInfo;

/**
 * The checkout screen: works out which payment brands to offer (from the checkout info, the
 * settings, the shopper's preferred brands and the server's validation) and runs the payment.
 */
public class CheckoutActivity extends CheckoutController {
    public CheckoutInfo checkoutInfo;
    public Settings checkoutSettings = new Settings();
    public NationalityAdapter brandsAdapter;
    public Preferences preferences = new Preferences();
    public String selectedBrand;
    public BrandsValidation brandsValidation;
    public UiState uiState = new UiState();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel.getPaymentResult().observe(this, new ResultObserver2(this, 0));
    }

    public void onPaymentError(k_2 transaction, PaymentError error) {
        showError(transaction, error);
    }

    public Set<String> getPreferredBrands() {
        return preferences.load();
    }

    /** Resources still loading for the checkout (brand logos come from the provider): none here. */
    public List<CompletableFuture<?>> loadResources() {
        return new ArrayList<>();
    }

    public void handleException(k_2 transaction, Exception e) {
        handleFailure(transaction, e);
    }

    public void onBrandInfoLoaded() {
        refreshBrands();
    }

    public void onTransactionCompleted(k_2 transaction) {
        handleSuccess(transaction);
    }

    public void onTransactionCanceled() {
        handleCancel();
    }

    public void onTransactionFailed(k_2 transaction, PaymentError error) {
        handleError(transaction, error);
    }

    /** The brands offered changed: the selection must still be one of them. */
    public void refreshBrands() {
        if (brandsAdapter != null && selectedBrand != null && !brandsAdapter.brands.contains(selectedBrand)) {
            selectedBrand = null;
        }
    }

    /** The brand to start with: the one selected before if still offered, else the first valid one. */
    public String resolveSelection(NationalityAdapter adapter, BrandsValidation validation) {
        if (selectedBrand != null && adapter.brands.contains(selectedBrand)) {
            return selectedBrand;
        }
        for (String brand : adapter.brands) {
            if (validation.validBrands.contains(brand)) {
                return brand;
            }
        }
        return null;
    }

    public void continueCheckout() {
        if (uiState.selection != null) {
            selectedBrand = uiState.selection;
        }
    }

    /** The checkout's settings as the merchant app passed them. */
    public static class Settings {
        public Set<String> paymentBrands = new LinkedHashSet<>();
        /** Brand to label shown instead of the brand name. */
        public Map<String, String> displayOptions;
        /** Brands not offered unless preferred. */
        public Set<String> brandRestrictions;
        /** Only these brands are offered (null: all). */
        public Set<String> brandFilter;
        /** Display order of the brands (null: as received). */
        public ArrayList<String> brandOrder;
    }

    /** The brands the shopper used before. */
    public static class Preferences {
        public final Set<String> brands = new LinkedHashSet<>();

        public Set<String> load() {
            return brands;
        }
    }

    public static class UiState {
        public String selection;
    }
}
