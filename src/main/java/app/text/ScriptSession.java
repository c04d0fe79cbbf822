package app.text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The engine's runtime: its settings ("name=value" sets one, "name" reads it back) and the state of the
 * current transaction (core), which a new transaction resets.
 */
public class ScriptSession {
    /** The 3-D Secure protocol version this engine speaks. */
    public static final String VERSION = "2.2.0";

    public final Map<String, String> settings = new HashMap<>();
    public final Core core = new Core();
    public boolean started;

    public void start() {
        settings.clear();
    }

    public String getVersion() {
        return VERSION;
    }

    public String evaluate(String config) {
        int eq = config.indexOf('=');
        if (eq < 0) {
            String value = settings.get(config);
            return value == null ? "" : value;
        }
        settings.put(config.substring(0, eq), config.substring(eq + 1));
        return "";
    }

    /** The state of one transaction. */
    public static class Core {
        public final List<ModuleEntry> moduleList = new ArrayList<>();
        public final Loader loader = new Loader();
        public String transactionId;
        public String acsUrl;
        public String acsTransactionId;
        public int counter;

        public void resetState() {
            transactionId = UUID.randomUUID().toString();
            acsUrl = null;
            acsTransactionId = null;
            counter = 0;
        }
    }

    /** Keeps the id of the session the current transaction runs under. */
    public static class Loader {
        public String sessionId;

        public void activate(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
