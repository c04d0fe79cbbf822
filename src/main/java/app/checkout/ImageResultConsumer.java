/*
 * Dispatches a value delivered to a BlikPaymentFragment according to kind. Kind 0 treats the value
 * as a String and, when the fragment's view model exists, hands both to a ResultHandler. Any other
 * kind treats the value as a Bitmap and shows it in the fragment's image view.
 */
package app.checkout;

import android.graphics.Bitmap;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public final class ImageResultConsumer implements Consumer {
    public final int kind;

    public final BlikPaymentFragment owner;

    public ImageResultConsumer(BlikPaymentFragment blikPaymentFragment, int i) {
        this.kind = i;
        this.owner = blikPaymentFragment;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                BlikPaymentFragment blikPaymentFragment = this.owner;
                String str = (String) obj;
                // With a null view model the string is dropped.
                Optional.ofNullable(blikPaymentFragment.viewModel)
                        .ifPresent(new ResultHandler(str, 1));
                return;
            }
            default: {
                BlikPaymentFragment fragment = this.owner;
                Bitmap bitmap = (Bitmap) obj;
                Pattern pattern = BlikPaymentFragment.digitPattern;
                fragment.getBinding().imageView.setImageBitmap(bitmap);
            }
        }
    }
}
