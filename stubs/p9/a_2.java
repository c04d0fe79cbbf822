package p9;

/** Stands in for the crash reporter's breadcrumb source (minified name), used by app.analytics. */
public interface a_2 {
}
