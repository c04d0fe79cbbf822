package scanner;

/**
 * Stands in for the card-checkout SDK's check for its camera card scanner. No camera scanner is
 * part of this build, so camera scanning is not offered.
 */
public final class CameraSupport {
    public static final boolean supported = false;

    private CameraSupport() {
    }
}
