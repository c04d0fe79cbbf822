package app.text;

/**
 * A located range: a path and its type with the first and last layer it spans (LocationEntry's value).
 */
public class Interval implements Cloneable {

    public String path;
    public String type;
    public int startLayer;
    public int endLayer;

    public Interval() {
        this("", "", 0, 0);
    }

    public Interval(String path, String type, int startLayer, int endLayer) {
        this.path = path;
        this.type = type;
        this.startLayer = startLayer;
        this.endLayer = endLayer;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
