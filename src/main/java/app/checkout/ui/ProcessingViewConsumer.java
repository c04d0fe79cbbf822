/*
 * Sets a processing screen's header to the processing title and hides both the back and action
 * buttons, so no header control stays visible during processing.
 */
package app.checkout.ui;

import android.view.View;
import android.widget.ImageButton;

import bindings.ProcessingBinding;

import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutTextView;
import com.norvarix.tcs.R;

import java.util.function.Consumer;

public final class ProcessingViewConsumer implements Consumer {
    /**
     * Holds no state, so ProcessingFragment uses this one shared instance.
     */
    public static final ProcessingViewConsumer INSTANCE = new ProcessingViewConsumer();

    @Override
    public final void accept(Object obj) {
        int i = ProcessingFragment.INIT_MARKER;
        ProcessingBinding processingBinding = (ProcessingBinding) obj;
        ((CheckoutTextView) processingBinding.header.titleText).setText(R.string.checkout_processing);
        ((ImageButton) processingBinding.header.backButton).setVisibility(View.GONE);
        ((ImageButton) processingBinding.header.actionButton).setVisibility(View.GONE);
    }
}
