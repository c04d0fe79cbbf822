package app.checkout;

/**
 * Whether the device has a secure lock screen.
 */
public interface DeviceSecurity {
    boolean isDeviceSecure();
}
