package app.checkout;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import headerview.HeaderBinding;

/**
 * Base of the checkout sheet screens: binds the header (R.id.header) of the subclass's layout,
 * giving titleView and closeButton; close leaves the checkout like Back.
 */
public abstract class BaseCheckoutFragment extends Fragment {
    public TextView titleView;
    public View closeButton;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HeaderBinding header = HeaderBinding.bind(view.findViewById(com.norvarix.tcs.R.id.header));
        titleView = header.titleText;
        closeButton = header.closeButton;
        closeButton.setOnClickListener(v -> requireActivity().onBackPressed());
    }
}
