/*
 * Works out the initial data-collection flag once, during construction. A value stored in
 * device-protected shared preferences named after the storage key takes precedence; without one,
 * the manifest meta-data entry of the same name is used; with neither, the flag is true. The
 * publisher is only stored.
 */
package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

public final class DataCollectionState {

    public boolean enabled;

    public final Publisher publisher;

    public DataCollectionState(Context context, String storageKey, Publisher eventPublisher) {
        // Device-protected storage keeps these preferences readable before the user unlocks the
        // device.
        Context ctx = ContextCompat.createDeviceProtectedStorageContext(context);
        SharedPreferences prefs = ctx.getSharedPreferences("com.google.firebase.common.prefs:" + storageKey, 0);
        publisher = eventPublisher;
        boolean hasKey = prefs.contains("firebase_data_collection_default_enabled");
        boolean defaultValue = true;
        if (hasKey) {
            defaultValue = prefs.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            try {
                PackageManager pm = ctx.getPackageManager();
                if (pm != null) {
                    // 128 is PackageManager.GET_META_DATA, needed for appInfo.metaData to be
                    // filled in.
                    ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), 128);
                    if (appInfo != null) {
                        BaseBundle metaData = appInfo.metaData;
                        // Absent meta-data, or meta-data without the key, leaves the default true.
                        if (metaData != null && metaData.containsKey("firebase_data_collection_default_enabled")) {
                            defaultValue = appInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        enabled = defaultValue;
    }
}
