package app.ui;

/**
 * Home tile screen for a subscription: shows the title HomeAdapter passes and the tile code it
 * sets in uid.
 */
public class SubscriptionStatus extends SimplePageActivity {
    public static String uid;

    @Override
    public String details() {
        return uid != null ? "uid: " + uid + "\n" : "";
    }
}
