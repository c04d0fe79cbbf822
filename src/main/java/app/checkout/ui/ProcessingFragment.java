/*
 * Processing screen. onCreateView inflates the layout, checks that the header, text and progress
 * bar exist, and keeps a ProcessingBinding. onViewCreated then sets up the header through
 * ProcessingViewConsumer. bindState accepts a ProcessingPresenter but changes nothing on screen.
 */
package app.checkout.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.oppwa.mobile.connect.checkout.dialog.view.CheckoutTextView;
import com.norvarix.tcs.R;

import bindings.ProcessingBinding;
import headerview.HeaderBinding;
import checkoutcore.PaymentState;
import processing.ProcessingPresenter;
import processing.ProcessingView;
import app.view.ViewFinder;

import java.util.Optional;

public class ProcessingFragment extends Fragment implements ProcessingView {
    public static final int INIT_MARKER = 0;
    /**
     * Holds only the root and header bindings, and is null until onCreateView succeeds.
     */
    public ProcessingBinding binding;

    @Override
    public final void bindState(PaymentState paymentState) {
        // The cast still throws ClassCastException for any other PaymentState.
        ProcessingPresenter processingPresenter = (ProcessingPresenter) paymentState;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.oppwa_processing_fragment, viewGroup, false);
        int i = R.id.header;
        View findView = ViewFinder.findView(inflate, R.id.header);
        if (findView != null) {
            HeaderBinding bind = HeaderBinding.bind(findView);
            i = R.id.processing_text;
            // The text and progress bar are checked for presence but not kept in the binding.
            if (((CheckoutTextView) ViewFinder.findView(inflate, R.id.processing_text)) != null) {
                i = R.id.progress_bar;
                if (((ProgressBar) ViewFinder.findView(inflate, R.id.progress_bar)) != null) {
                    this.binding = new ProcessingBinding((ConstraintLayout) inflate, bind);
                    return inflate;
                }
            }
        }
        // i names the first missing view's resource in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The ofNullable guard skips header setup if the binding was never created.
        Optional.ofNullable(this.binding).ifPresent(ProcessingViewConsumer.INSTANCE);
    }
}
