package countrypicker;

/**
 * Told which country was picked in a CountryPickerDialog.
 */
public interface CountrySelectionListener {

    void onSelectCountry(String name, String dialCode, int flagResId);
}
