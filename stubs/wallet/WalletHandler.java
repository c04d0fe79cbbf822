package wallet;

// Stand-in for the vendor checkout SDK's Google Pay handler (the SDK is not served).
public class WalletHandler {
}
