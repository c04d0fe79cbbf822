package q9;

/** Stands in for the crash reporter's logger used while analytics is unavailable: it logs nothing. */
public final class c_2 implements b_2 {
}
