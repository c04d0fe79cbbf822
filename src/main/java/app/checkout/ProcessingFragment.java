/*
 * Shows the processing screen: it inflates the layout, sets the inherited title to the processing
 * text and hides the inherited close button.
 */
package app.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvarix.tcs.R;

/**
 * This class is responsible for creating and inflating the processing fragment.
 */
public class ProcessingFragment extends BaseCheckoutFragment {

    @Override
    public View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.opp_fragment_processing, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView.setText(R.string.checkout_processing);
        // INVISIBLE rather than GONE keeps the button's space, so the header does not shift while
        // the close action is unavailable.
        closeButton.setVisibility(View.INVISIBLE);
    }
}
