/*
 * Handles three LiveData streams for checkout. Kind 0 receives CheckoutInfo, builds the
 * NationalityAdapter from the activity's settings, stored preferences and saved cards, then
 * continues checkout once every future from loadResources completes. Kind 1 merges loaded
 * BrandInfo into the shared l_2 instance and notifies the activity. Other kinds attach a WebView
 * to an h_2 host's FrameLayout. In kind 0 failures, including a null CheckoutInfo, go to
 * handleException instead of propagating.
 */
package app.checkout;

import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import app.card.CardDetails;
import errors.PaymentError;
import errors.PaymentErrorCode;
import errors.PaymentException;
import model.BrandInfo;
import model.CheckoutInfo;

public final class CheckoutObserver implements Observer {

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                CheckoutActivity host = (CheckoutActivity) target;
                CheckoutInfo checkoutInfo = (CheckoutInfo) value;
                Objects.requireNonNull(host);
                try {
                    // A null value becomes a PaymentException, so it takes the same catch path as
                    // every other failure.
                    if (checkoutInfo == null) {
                        throw new PaymentException(new PaymentError(PaymentErrorCode.ERROR_CODE_PAYMENT_PROVIDER_INTERNAL_ERROR, "CheckoutInfo is null"));
                    }
                    host.checkoutInfo = checkoutInfo;

                    Set<String> brands = host.checkoutSettings.paymentBrands;
                    CardDetails[] cd = checkoutInfo.cards;
                    // Each card is passed through the CardDetails(CardDetails) constructor into a
                    // new array, and cds stays null when checkoutInfo has no cards.
                    CardDetails[] cds = null;
                    if(cd != null) {
                        cds = new CardDetails[cd.length];
                        for(int i = 0; i < cd.length; i++) {
                            cds[i] = new CardDetails(cd[i]);
                        }
                    }
                    NationalityAdapter na = new NationalityAdapter(brands, cds);
                    host.brandsAdapter = na;
                    // Steps run in a fixed order: checkout info, then settings with stored
                    // preferences, restrictions, preferred brands, the selected brand, and the
                    // brand filter last.
                    na.applyCheckoutInfo(checkoutInfo, host.checkoutSettings.displayOptions);
                    na.applySettings(host.checkoutSettings, host.preferences.load());

                    na.applyRestrictions(host.checkoutSettings.brandRestrictions, host.getPreferredBrands());

                    na.applyPreferred(host.getPreferredBrands(), CheckoutIdProvider.from(host));

                    String brand = host.selectedBrand;
                    // A preselected brand is added unless it is null or the literal CARD; for
                    // example VISA is added, CARD is not.
                    if(brand != null && !"CARD".equals(brand)) {
                        na.brands.add(host.selectedBrand);
                    }

                    host.brandsAdapter.applyFilter(host.checkoutSettings.brandFilter);

                    // Continue once all tasks started by the activity have finished.
                    List list = host.loadResources();
                    // An empty array lets toArray allocate one of the right size, and allOf over
                    // no futures completes at once, so continueCheckout still runs for an empty
                    // list.
                    CompletableFuture[] completableFutures = new CompletableFuture[0];
                    CompletableFuture.allOf((CompletableFuture[]) list.toArray(completableFutures)).thenRun(host::continueCheckout);

                    // The return skips the break, so only the failure path reaches it.
                    return;

                } catch (Exception exception) {
                    host.handleException(null, exception);
                }
                break;

            case 1:
                CheckoutActivity host2 = (CheckoutActivity) target;
                BrandInfo brandInfo = (BrandInfo) value;
                Objects.requireNonNull(host2);

                com.oppwa.mobile.connect.checkout.dialog.l_2 imageLoader = com.oppwa.mobile.connect.checkout.dialog.l_2.d(host2);
                Objects.requireNonNull(imageLoader);
                if (brandInfo != null) {
                    // The first BrandInfo is stored as is, and later ones are merged into it with
                    // putAll, so a repeated key takes the newest load's entry.
                    BrandInfo current = imageLoader.a;
                    if (current == null) {
                        imageLoader.a = brandInfo;
                    } else {
                        current.entries.putAll(brandInfo.entries);
                    }
                }

                // onBrandInfoLoaded is called even when brandInfo is null.
                host2.onBrandInfoLoaded();
                break;

            default:
                final com.oppwa.mobile.connect.provider.h_2 webHost = (com.oppwa.mobile.connect.provider.h_2) target;
                WebView webView = (WebView) value;
                Objects.requireNonNull(webHost);
                // Adding only parentless views keeps a repeated WebView emission from throwing
                // IllegalStateException.
                if (webView.getParent() == null) {
                    ((FrameLayout) webHost.a.c).addView(webView);
                }
                break;
        }
    }

    public final int kind;
    public final Object target;
    public CheckoutObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
