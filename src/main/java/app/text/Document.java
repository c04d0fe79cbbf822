package app.text;

/** Supertype of the library's records; they copy themselves with super.clone(). */
public class Document implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
