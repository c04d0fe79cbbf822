package payment;

// Stand-in for the card-checkout SDK's device-security callback (the SDK is not served).
public interface SecurityCallback {
}
