/*
 * Bottom sheet that lists countries and reports the user's choice to its parent fragment manager.
 * Companion.newInstance stores a result key in the arguments. When the adapter calls onResult with
 * the chosen list entry, that entry is converted to an ISO code and sent as a fragment result
 * under the key, in the "countryIso" entry, and then the sheet closes. Callers must create the
 * sheet through newInstance and listen on the parent fragment manager with the same key.
 */
package com.payment.paymentsdk.card.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norvarix.tcs.R;
import com.payment.paymentsdk.card.CountryAdapter;
import com.payment.paymentsdk.utils.country.CountryCodes;
import com.payment.paymentsdk.utils.listener.ResultListener;
import com.payment.paymentsdk.utils.view.ViewUtils;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CountryPickerSheet extends BottomSheetDialogFragment implements ResultListener<String> {
    public static final Companion Companion = new Companion(null);

    // Key under which the selected country is reported back, read from the arguments.
    private final Lazy<String> listenKey = LazyKt.lazy(() -> {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getString("keyToListen") : null;
    });

    private String getListenKey() {

        return (String) listenKey.getValue();
    }

    @Override
    public void onResult(String result) {

        String screenPosition = CountryCodes.getIsoCode(result);

        String variable = getListenKey();
        // Without a key, as when the sheet was built without newInstance, no result is sent, but
        // the sheet is still dismissed.
        if (variable != null) {
            Bundle bundle = new Bundle();
            bundle.putString("countryIso", screenPosition);
            String str = variable;
            getParentFragmentManager().setFragmentResult(str, bundle);
        }

        dismiss();
    }

    @Override
    public int getTheme() {
        return R.style.BaseBottomSheetDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.bottom_sheet_list_single_selection, container, false);

        List<String> list = CountryCodes.getCountryList();
        CountryAdapter countryAdapter = new CountryAdapter(list, this);

        int count = R.id.payment_sdk_recyclerView;

        // The layout's payment_sdk_recyclerView must be a RecyclerView, or the cast throws
        // ClassCastException.
        View findView = ViewUtils.findView(root, count);
        ((RecyclerView) findView).setAdapter(countryAdapter);

        // The close icon dismisses the sheet without reporting any result to the listener.
        Function0<Unit> closeAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                dismiss();
                return Unit.INSTANCE;
            }

        };
        final int closeId = R.id.payment_sdk_iv_close;
        View closeView = ViewUtils.findView(root, closeId);
        ViewUtils.setClickListener(closeView, closeAction);

        return root;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final CountryPickerSheet newInstance(String keyToListen) {
            CountryPickerSheet sheet = new CountryPickerSheet();
            Bundle bundle = new Bundle();
            bundle.putString("keyToListen", keyToListen);
            sheet.setArguments(bundle);
            return sheet;
        }
    }

}
