package app.checkout;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import app.card.CardDetails;
import model.BrandsValidation;
import model.CheckoutInfo;

/**
 * The payment brands a checkout offers, narrowed step by step by the checkout info, settings,
 * restrictions, the shopper's preferences, a filter and the server's validation.
 */
public class NationalityAdapter {
    public final Set<String> brands;
    public final CardDetails[] cards;
    public Map<String, String> labels;
    public String preferredBrand;

    public NationalityAdapter(Set<String> brands, CardDetails[] cards) {
        this.brands = brands != null ? new LinkedHashSet<>(brands) : new LinkedHashSet<>();
        this.cards = cards;
    }

    /** Adds the brands of the stored cards; labels are the display options. */
    public void applyCheckoutInfo(CheckoutInfo info, Map<String, String> labels) {
        this.labels = labels;
        if (info.cards != null) {
            for (CardDetails card : info.cards) {
                if (card.brand != null) {
                    brands.add(card.brand);
                }
            }
        }
    }

    public void applySettings(CheckoutActivity.Settings settings, Set<String> preferred) {
        if (settings.paymentBrands != null && !settings.paymentBrands.isEmpty()) {
            brands.retainAll(settings.paymentBrands);
        }
    }

    public void applyRestrictions(Set<String> restrictions, Set<String> preferred) {
        if (restrictions != null) {
            for (String brand : restrictions) {
                if (preferred == null || !preferred.contains(brand)) {
                    brands.remove(brand);
                }
            }
        }
    }

    /** The first preferred brand still offered becomes the default for the checkout. */
    public void applyPreferred(Set<String> preferred, String checkoutId) {
        if (preferred != null) {
            for (String brand : preferred) {
                if (brands.contains(brand)) {
                    preferredBrand = brand;
                    return;
                }
            }
        }
    }

    public void applyFilter(Set<String> filter) {
        if (filter != null) {
            brands.retainAll(filter);
        }
    }

    public void applyBrandsValidation(BrandsValidation validation) {
        Set<String> offered = new LinkedHashSet<>(validation.brands);
        offered.retainAll(brands);
        brands.clear();
        brands.addAll(offered);
    }
}
