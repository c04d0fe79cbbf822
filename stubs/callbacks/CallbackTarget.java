package callbacks;

// Stand-in for the callback target type of a minified library lambda that app.fragment.FragmentTask
// (case 3) only null-checks; the library class isn't named by the copy and has no public counterpart.
public interface CallbackTarget {
}
