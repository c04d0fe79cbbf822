package q9;

/** Stands in for the crash reporter's analytics event logger (minified name), used by app.analytics. */
public interface b_2 {
}
