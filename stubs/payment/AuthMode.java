package payment;

// Stand-in for the card-checkout SDK's device-authentication mode (the SDK is not served).
public enum AuthMode {
    DEVICE_AUTH_NOT_REQUIRED,
    DEVICE_AUTH_REQUIRED,
    DEVICE_AUTH_REQUIRED_IF_AVAILABLE
}
