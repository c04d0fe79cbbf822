package og;

/** Stands in for the crash reporter's disabled breadcrumb source (minified name): it records nothing. */
public final class y_2 implements p9.a_2 {
}
