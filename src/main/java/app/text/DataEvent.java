/*
 * Event object that carries an optional byte payload, optional name, summary and title strings,
 * and a mutable cancelled flag. All of these start out null or false.
 */
package app.text;

import java.util.EventObject;

public class DataEvent extends EventObject {
    public byte[] data;
    public String name = null;
    public String summary = null;
    public String title = null;
    public boolean cancelled = false;

    public DataEvent(Object obj) {
        super(obj);
        this.data = null;
    }
}
