package app.text;

/** Supertype of the library's settings records; they copy themselves with super.clone(). */
public class ConfigBase implements Cloneable {
}
