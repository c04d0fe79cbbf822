/*
 * Holds HttpConfig.DEFAULT in a final field, so every instance refers to that same config.
 */
package threading;

import http.HttpConfig;

public final class ConfigHolder {

    public final HttpConfig config = HttpConfig.DEFAULT;
}
