/*
 * Routes a value by kind. Kind 0 passes a PaymentCard's id and image to CheckoutController, kind 1
 * loads a URL into a view model's WebView, and kind 2 shows a bitmap in a list row. Any other kind
 * puts the value into a Map under bankAccount.routingNumber.
 */
package app.checkout;

import android.graphics.Bitmap;
import android.view.View;

import java.util.Map;
import java.util.function.Consumer;

import app.binding.ImageRowBinding;
import app.payment.PaymentCard;

public final class ResultHandler implements Consumer {

    public final int kind;
    public final Object target;

    public ResultHandler(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(final Object param) {
        switch (kind) {
            case 0:
                ((CheckoutController) target).onPaymentMethodResult(((PaymentCard) param).id, ((PaymentCard) param).image);
                break;
            case 1: {
                final String url = (String) target;
                final WebViewResultLiveData content = ((BlikViewModel) param).repository;
                // Load the page only once.
                if (content.webView.getUrl() == null) {
                    content.webView.loadUrl(url);
                }
                break;
            }
            case 2: {
                final ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) target;
                ((ImageRowBinding) holder.binding).image.setImageBitmap((Bitmap) param);
                ((ImageRowBinding) holder.binding).placeholder.setVisibility(View.GONE);
                break;
            }
            default:
                ((Map) target).put("bankAccount.routingNumber", param);
        }
    }
}
