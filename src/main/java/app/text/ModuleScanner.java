/*
 * Checks each configured package name with the platform's PackageManager. It appends a ModuleEntry
 * with kind 2, level 3 and null data for each name that is installed. Names that are not found are
 * skipped.
 */
package app.text;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/** Looks for the installed packages named in the configuration and lists each one found as a module entry. */
public class ModuleScanner {
    public final Context context;
    public final ConfigOptions options;
    public final String sessionId;
    public final String version;
    /**
     * Set from outside this class; while it is null, collect adds nothing.
     */
    public List<String> packageNames;

    public ModuleScanner(Context context, ConfigOptions options, String sessionId, String version) {
        this.context = context;
        this.options = options;
        this.sessionId = sessionId;
        this.version = version;
    }

    public void collect(List<ModuleEntry> entries) {
        if (packageNames == null) return;
        PackageManager manager = context.getPackageManager();
        for (String name : packageNames) {
            try {
                // Presence is tested by the lookup itself: a missing package throws
                // NameNotFoundException, and the returned info is not used.
                manager.getPackageInfo(name, 0);
                entries.add(new ModuleEntry(name, null, 2, 3));
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
    }
}
