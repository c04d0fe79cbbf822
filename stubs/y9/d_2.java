package y9;

/** Stands in for the crash reporter's settings request (minified name); ConditionalTask only passes it on. */
public class d_2 {
}
