// Part of the stand-in for a searchable list-picker dialog library (a JitPack-only spinner
// dialog, not served by Maven Central): told which row of the original list was picked.
package listdialog;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
