/*
 * Full-screen dialog that collects a delivery type, country, area, city and mobile number, and
 * reports them through an AddressCallback. onCreateView binds the layout's views into fields and
 * wires every listener; the radio group's checked id then drives deliveryType, whether the country
 * can be picked, and whether the city card shows. Save validates the inputs and reports "1" with
 * the values, while the close image, close icon and skip button report "0" with empty values and
 * type 0. cityVisibleFlag must be non-null before onCreateView runs, since it is compared with
 * equals there and in the listeners.
 */
package app.dialog;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.norvarix.tcs.R;

import app.callback.AddressCallback;
import countrypicker.CountryPickerDialog;
import countrypicker.CountrySelectionListener;
import app.session.DialogUtils;

import java.util.Calendar;
import java.util.Locale;

public final class AddressDialogFragment
        extends DialogFragment {

    public AddressCallback callback;

    /**
     * 1 when radioButton6 is checked and the country is fixed to "UAE", 2 when radioButton5 is
     * checked and any country can be picked; passed as the callback's last argument.
     */
    public int deliveryType = 0;

    public static final int defaultMode = 0;

    /**
     * Stays -1 until the radio listener runs; save refuses to proceed while it is -1.
     */
    public int selectedRadioId = -1;

    public ImageView closeIcon;

    public CardView countryCard;

    /**
     * Only the exact string "false" hides the city card and waives the city requirement for type
     * 1; any other value, including the "" from the no-argument constructor, shows it.
     */
    public String cityVisibleFlag;

    public Button skipButton;

    public TextView dateText;

    public TextView titleText;

    public ImageView closeImage;

    public EditText mobileInput;

    public EditText areaInput;

    public TextView countryText;

    public Button saveButton;

    public RadioGroup deliveryGroup;

    public Calendar calendar;

    public EditText cityInput;

    public CardView cityCard;

    public CardView dateCard;

    public final android.view.View onCreateView(final android.view.LayoutInflater layoutInflater, final android.view.ViewGroup viewGroup, final android.os.Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        final androidx.fragment.app.FragmentActivity activity = this.getActivity();
        // Applied to the host activity's window: the layout pans instead of resizing, and the soft
        // keyboard is shown.
        activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final android.view.View view = layoutInflater.inflate(R.layout.dialog_address, viewGroup, false);
        closeIcon = view.findViewById(R.id.imageView7);
        skipButton = view.findViewById(R.id.button11);
        saveButton = view.findViewById(R.id.button7);
        countryCard = view.findViewById(R.id.cardView15);
        cityCard = view.findViewById(R.id.cardView17);
        final androidx.cardview.widget.CardView districtCard = view.findViewById(R.id.cardView16);
        countryText = view.findViewById(R.id.editText13);
        areaInput = view.findViewById(R.id.editText10);
        cityInput = view.findViewById(R.id.editText7);
        dateCard = view.findViewById(R.id.cardView25);
        dateText = view.findViewById(R.id.textView105);
        mobileInput = view.findViewById(R.id.editText9);
        deliveryGroup = view.findViewById(R.id.radioGroup);
        // Starts at type 1 to match radioButton6, which is checked at the end of this method.
        deliveryType = 1;
        if (cityVisibleFlag.equals("false")) {
            cityCard.setVisibility(android.view.View.GONE);
        } else {
            cityCard.setVisibility(android.view.View.VISIBLE);
        }
        titleText = view.findViewById(R.id.textView48);
        closeImage = view.findViewById(R.id.imageView52);
        closeImage.setVisibility(android.view.View.VISIBLE);
        titleText.setText(R.string.delivery_address);
        // Disabled to match the fixed-country mode; a disabled view gets no clicks, so the country
        // text's own picker listener fires only in type 2.
        countryText.setEnabled(false);
        closeImage.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(android.view.View view) {
                // Every dismiss path reports status "0" with empty strings and type 0.
                if (callback != null) callback.onDeliveryAddressPicked("0", "", "", "", "", 0);
                dismiss();
            }
        });
        closeIcon.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(android.view.View view) {
                if (callback != null) callback.onDeliveryAddressPicked("0", "", "", "", "", 0);
                dismiss();
            }
        });
        skipButton.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(android.view.View view) {
                if (callback != null) callback.onDeliveryAddressPicked("0", "", "", "", "", 0);
                dismiss();
            }
        });
        saveButton.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(android.view.View view) {
                boolean selected = false;
                String cityName = cityInput.getText().toString();
                // Whitespace-only text is replaced by its trimmed form so the equals("") checks
                // below catch it, while non-blank text keeps its spaces: "   " becomes "", " Dubai
                // " stays " Dubai ".
                if (cityName.trim().length() == 0) {
                    cityName = cityInput.getText().toString().trim();
                }
                String countryName = countryText.getText().toString();
                if (countryName.trim().length() == 0) {
                    countryName = countryText.getText().toString().trim();
                }
                String areaName = areaInput.getText().toString();
                if (areaName.trim().length() == 0) {
                    areaName = areaInput.getText().toString().trim();
                }
                String mobileNumber = mobileInput.getText().toString();
                if (mobileNumber.trim().length() == 0) {
                    mobileNumber = mobileInput.getText().toString().trim();
                }
                // Checks run in order, showing one message and stopping at the first failure:
                // delivery type, country, mobile number, then city; the area is never required.
                if (selectedRadioId == -1) {
                    DialogUtils.showMessage(getActivity(), getString(R.string.select_delivery), "OK");
                    return;
                } else if (countryName.equals("")) {
                    DialogUtils.showMessage(getActivity(), getString(R.string.select_country), "OK");
                    return;
                } else if (mobileNumber.equals("")) {
                    DialogUtils.showMessage(getActivity(), getString(R.string.please_enter_mobile_number), "OK");
                    return;
                } else if (deliveryType == 2 ? !cityName.equals("") : cityVisibleFlag.equals("false") || !cityName.equals("")) {
                    selected = true;
                }
                if (selected) {
                    mobileInput.getText().toString();
                    if (callback != null) callback.onDeliveryAddressPicked("1", countryName, areaName, cityName, mobileNumber, deliveryType);
                    dismiss();
                    return;
                }
                // Reached only when the city rule above fails.
                DialogUtils.showMessage(getActivity(), getString(R.string.please_enter_address), "OK");
            }
        });
        deliveryGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            public final void onCheckedChanged(android.widget.RadioGroup radioGroup, int i) {
                selectedRadioId = radioGroup.getCheckedRadioButtonId();
                switch (selectedRadioId) {
                    case R.id.radioButton5:
                        deliveryType = 2;
                        // Clearing the country means save fails with the country message until one
                        // is picked.
                        countryText.setText("");
                        countryText.setEnabled(true);
                        countryCard.setClickable(true);
                        break;
                    case R.id.radioButton6:
                        deliveryType = 1;
                        countryText.setText("UAE");
                        countryText.setEnabled(false);
                        countryCard.setClickable(false);
                        // Returns early so the shared line after the switch does not show the card
                        // again; only type 1 can hide it, and type 2 always shows it.
                        if (cityVisibleFlag.equals("false")) {
                            cityCard.setVisibility(android.view.View.GONE);
                            return;
                        }
                        break;
                    // Any other id leaves the fields unchanged, though selectedRadioId has already
                    // been updated.
                    default:
                        return;
                }
                cityCard.setVisibility(android.view.View.VISIBLE);
            }
        });
        // The card and the country text both open the same picker; the chosen name overwrites
        // countryText and the picker closes itself.
        countryCard.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(android.view.View view) {
                final CountryPickerDialog picker = CountryPickerDialog.newInstance("Select Country");
                picker.show(getChildFragmentManager(), "COUNTRY_PICKER");
                // The listener is set just after show is called, before the user can make a
                // choice.
                picker.listener = new CountrySelectionListener() {
                    @Override
                    public final void onSelectCountry(String countryName, String countryCode, int countryDialCode) {
                        picker.dismiss();
                        countryText.setText(countryName);
                    }
                };
            }
        });
        countryText.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(android.view.View view) {
                final CountryPickerDialog picker = CountryPickerDialog.newInstance("Select Country");
                picker.show(getChildFragmentManager(), "COUNTRY_PICKER");
                picker.listener = new CountrySelectionListener() {
                    @Override
                    public final void onSelectCountry(String countryName, String countryCode, int countryDialCode) {
                        picker.dismiss();
                        countryText.setText(countryName);
                    }
                };
            }
        });
        // Holds the chosen date, starting at the current time; the picked date is shown in
        // dateText but not included in the callback.
        calendar = Calendar.getInstance();
        final android.app.DatePickerDialog.OnDateSetListener dateListener = new android.app.DatePickerDialog.OnDateSetListener() {
            public final void onDateSet(android.widget.DatePicker datePicker, int year, int month, int day) {
                // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; the picker's month is
                // zero-based, like Calendar's.
                calendar.set(1, year);
                calendar.set(2, month);
                calendar.set(5, day);
                // Locale.US keeps the date digits in ASCII whatever the device language.
                dateText.setText(new java.text.SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime()));
            }
        };
        dateCard.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(android.view.View view) {
                // Opens at the last chosen date, or at today if none has been picked.
                new android.app.DatePickerDialog(getActivity(), dateListener, calendar.get(1), calendar.get(2), calendar.get(5)).show();
            }
        });
        // Runs last so the radio listener's setClickable(false) on the country card comes after
        // setOnClickListener, which would otherwise leave the card clickable; it also sets
        // selectedRadioId.
        deliveryGroup.check(R.id.radioButton6);
        return view;
    }

    /**
     * The fragment framework recreates fragments through a public no-argument constructor; this
     * one gives a null callback, so the dialog just closes, and a "" flag, so the city card shows.
     */
    public AddressDialogFragment() {
        this(null, "");
    }

    public AddressDialogFragment(AddressCallback addressCallback, String cityVisibleFlag) {
        super();
        callback = addressCallback;
        this.cityVisibleFlag = cityVisibleFlag;
    }

    public final void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        // Set in onCreate, before the dialog is built, so the full-screen theme takes effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    public final void onStart() {
        super.onStart();
        final android.app.Dialog dialog = getDialog();
        // Stretches the window to fill the screen; getDialog returns null when the fragment is not
        // shown as a dialog.
        if (dialog != null) dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
