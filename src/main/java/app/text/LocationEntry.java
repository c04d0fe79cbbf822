/*
 * Wraps one Interval; clone returns a new entry holding a cloned Interval instead of sharing the
 * original.
 */
package app.text;

public class LocationEntry implements Cloneable {
    public Interval range = null;

    public LocationEntry() {
        this.range = new Interval();
    }

    public LocationEntry(String path, String type, int startLayer, int endLayer) {
        this.range = new Interval(path, type, startLayer, endLayer);
    }

    public LocationEntry(Interval range) {
        this.range = range;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new LocationEntry((Interval) this.range.clone());
    }
}
