package config;

/**
 * Display settings of the list rows.
 */
public final class ViewConfig {
    public static int mode = 0;

    private ViewConfig() {
    }
}
