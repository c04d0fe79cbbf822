package app.callback;

/**
 * Receives the delivery address entered in AddressDialogFragment. Status "1" carries the fields;
 * "0" means the dialog was closed or skipped. Type 1 is UAE, 2 is international, 0 is none.
 */
public interface AddressCallback {
    void onDeliveryAddressPicked(String status, String country, String area, String city, String mobile, int type);
}
