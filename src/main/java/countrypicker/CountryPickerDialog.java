/*
 * Shows a list dialog of the fixed COUNTRIES table, one row per entry with name, dial code and
 * flag, and reports the tapped row to the listener field. newInstance puts the title into the
 * fragment arguments, and onCreateView reads it back, inflates the layout and sets an adapter over
 * the same table, so a row's position is also its index into COUNTRIES.
 */
package countrypicker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvarix.tcs.R;

/**
 * Lists countries with their flag and dialling code; a tap hands name, dial code and flag to
 * {@link #listener}. The host dismisses the dialog from the callback.
 */
public class CountryPickerDialog extends DialogFragment {

    /** A built-in list: name, dial code, flag. */
    public static final Object[][] COUNTRIES = {
            {"United Arab Emirates", "+971", R.drawable.flag_ae},
            {"United States", "+1", R.drawable.flag_us},
            {"France", "+33", R.drawable.flag_fr},
            {"Russia", "+7", R.drawable.flag_ru},
            {"China", "+86", R.drawable.flag_cn},
            {"Pakistan", "+92", R.drawable.flag_pk},
            {"India", "+91", R.drawable.flag_in},
    };

    /**
     * Set by the host after creation; it is not kept in the arguments, and while it is null a tap
     * does nothing.
     */
    public CountrySelectionListener listener;

    public static CountryPickerDialog newInstance(String title) {
        CountryPickerDialog dialog = new CountryPickerDialog();
        Bundle args = new Bundle();
        // The fragment manager restores arguments when it recreates the dialog, so the title
        // survives that as well.
        args.putString("title", title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_country_picker, container, false);
        String title = getArguments() != null ? getArguments().getString("title") : null;
        // A missing bundle, a missing key and an empty string all fall back to the select_country
        // text.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.select_country);
        }
        ((TextView) view.findViewById(R.id.country_title)).setText(title);
        ListView listView = view.findViewById(R.id.country_list);
        listView.setAdapter(new CountryAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if (listener != null) {
                    Object[] country = COUNTRIES[position];
                    // Entries are cast back by slot: 0 is the name, 1 the dial code and 2 the flag
                    // drawable id.
                    listener.onSelectCountry((String) country[0], (String) country[1], (Integer) country[2]);
                }
            }
        });
        return view;
    }

    private final class CountryAdapter extends ArrayAdapter<Object[]> {

        CountryAdapter() {
            // Passing country_name as the text view makes ArrayAdapter first write each Object[]'s
            // toString() there; getView then overwrites it with the name.
            super(requireContext(), R.layout.country_item, R.id.country_name, COUNTRIES);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            Object[] country = COUNTRIES[position];
            ((TextView) row.findViewById(R.id.country_name)).setText((String) country[0]);
            ((TextView) row.findViewById(R.id.country_code)).setText((String) country[1]);
            ((ImageView) row.findViewById(R.id.country_flag)).setImageResource((Integer) country[2]);
            return row;
        }
    }
}
