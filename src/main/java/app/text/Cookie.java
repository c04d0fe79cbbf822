/*
 * Holds one cookie's attributes in public fields. Two cookies are equal when they have the same
 * name, domain and path, and a cookie also equals a String that matches its name. The hash code
 * uses the name alone, which both equality branches require to match.
 */
package app.text;

public class Cookie extends Document {

    public static final int VERSION = 0;

    public String name;
    public String value;
    public String comment;
    public String domain;
    public String path;
    public boolean secure;
    public boolean discard;

    /**
     * Every text field starts as an empty string, secure starts false and discard starts true.
     */
    public Cookie() {
        this("", "", "", "", "", false, true);
    }

    public Cookie(String name, String value, String comment, String domain, String path, boolean secure, boolean discard) {
        this.name = name;
        this.value = value;
        this.comment = comment;
        this.domain = domain;
        this.path = path;
        this.secure = secure;
        this.discard = discard;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof String) {
            return name.equals(object);
        } else if (object instanceof Cookie) {
            Cookie cookie = (Cookie) object;
            // Value, comment and the two flags are ignored, so cookies that differ only in those
            // fields count as the same cookie.
            return name.equals(cookie.name)
                    && domain.equals(cookie.domain)
                    && path.equals(cookie.path);
        }
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
