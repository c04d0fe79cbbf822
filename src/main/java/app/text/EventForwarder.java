/*
 * Relays each event to the listener, building both text arguments through helper calls, and sends
 * nothing while no listener is set.
 */
package app.text;

import androidx.appcompat.widget.d_2;

public class EventForwarder extends EventHandler {

    public Client listener;

    @Override
    public void notifyEvent(int event, String str1, String str2) {
        // The field is read once so the null check and the call use the same listener.
        Client client = this.listener;
        if (client != null) {
            client.notifyEvent(event,
                    d_2.d("",
                    0, 11, 89, new StringBuilder(), str1),
                    app.text.ThreeDsUtils.decodeChars("",
                    11, 8, 75));
        }
    }
}
