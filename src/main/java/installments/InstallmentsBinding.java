package installments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;

import com.norvarix.tcs.R;

/**
 * View binding of the installments block (layout opp_layout_installments): the block itself
 * (container, hidden until installments are offered) and the spinner of installment counts.
 */
public final class InstallmentsBinding {
    public final LinearLayout container;
    public final AppCompatSpinner spinner;

    private InstallmentsBinding(LinearLayout container, AppCompatSpinner spinner) {
        this.container = container;
        this.spinner = spinner;
    }

    public LinearLayout getRoot() {
        return container;
    }

    /** Binds an inflated block (its root is the container); throws when the spinner is missing. */
    public static InstallmentsBinding bind(View root) {
        AppCompatSpinner spinner = root.findViewById(R.id.installments_spinner);
        if (spinner == null) {
            throw new NullPointerException("Missing required view in installments: " + root.getResources().getResourceName(root.getId()));
        }
        return new InstallmentsBinding((LinearLayout) root, spinner);
    }
}
