/*
 * Wraps app settings stored in SharedPreferences, with one file per setting. The constructor opens
 * every file once with MODE_PRIVATE (0) and takes three of the file names from AppGlobals, so
 * AppGlobals' static block must run first, which reading one of its fields ensures. Each getter
 * returns "" for a missing key or a null file field. Each setter passes its file, key and value to
 * PrefsUtil.saveString. Most files hold one key named like the file, but the remember, password
 * and log-number files take keys chosen by the caller.
 */
package app.session;

import app.ui.PrefsUtil;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {

    public SharedPreferences idPrefs;
    public SharedPreferences accessTokenPrefs;
    public SharedPreferences refreshTokenPrefs;
    public SharedPreferences namePrefs;
    public SharedPreferences mobilePrefs;
    public SharedPreferences emailPrefs;
    public SharedPreferences requestTypePrefs;
    public SharedPreferences queuePrefs;
    public SharedPreferences rememberPrefs;
    public SharedPreferences passwordPrefs;
    public SharedPreferences logNumPrefs;
    public SharedPreferences unitsPrefs;
    public SharedPreferences allowChatPrefs;
    public SharedPreferences maxFileSizePrefs;
    public SharedPreferences languagePrefs;
    public SharedPreferences appLanguagePrefs;
    public SharedPreferences appLanguageCodePrefs;
    public SharedPreferences appLanguageIdPrefs;
    public SharedPreferences userTypePrefs;
    public SharedPreferences profileNamePrefs;
    public SharedPreferences userTypeArPrefs;
    public SharedPreferences watchmanPrefs;
    public SharedPreferences proImagePrefs;

    public final void setId(String id) {
        PrefsUtil.saveString(this.idPrefs, "id", id);
    }

    public final String getId() {
        // Returns "" both when the field is null and when "id" was never written, so a stored
        // empty id looks the same as no id.
        return this.idPrefs != null ? this.idPrefs
                .getString("id", "") : "";
    }

    /**
     * The file and the key are both named "access_token"; the refresh token uses the same layout.
     */
    public final String getAccessToken() {
        return this.accessTokenPrefs != null ? this.accessTokenPrefs
                .getString("access_token", "") : "";
    }

    public final void setAccessToken(String token) {
        PrefsUtil.saveString(this.accessTokenPrefs, "access_token", token);
    }

    /**
     * This is the value AppGlobals.getLanguage returns: a name such as "Arabic", not a code. The
     * language code and id are kept in their own files.
     */
    public final String getAppLanguage() {
        return this.appLanguagePrefs != null ? this.appLanguagePrefs
                .getString("App_Language_Pref", "") : "";
    }

    public final void setAppLanguage(String language) {
        PrefsUtil.saveString(this.appLanguagePrefs, "App_Language_Pref", language);
    }

    public final String getAppLanguageCode() {
        return this.appLanguageCodePrefs != null ? this.appLanguageCodePrefs
                .getString("App_Language_Pref_Code", "") : "";
    }

    public final String getAppLanguageId() {
        return this.appLanguageIdPrefs != null ? this.appLanguageIdPrefs
                .getString("App_Language_Pref_Id", "") : "";
    }

    /**
     * Kept as a string, so callers must parse it; "" comes back when nothing has been saved.
     */
    public final String getMaxFileSize() {
        return this.maxFileSizePrefs != null ? this.maxFileSizePrefs
                .getString("MaxFileSize", "") : "";
    }

    public final String getRefreshToken() {
        return this.refreshTokenPrefs != null ? this.refreshTokenPrefs
                .getString("refresh_token", "") : "";
    }

    public final void setRefreshToken(String token) {
        PrefsUtil.saveString(this.refreshTokenPrefs, "refresh_token", token);
    }

    /**
     * Writes to the "name" file, which profileNamePrefs also opens, so getProfileValue("name")
     * reads this value back.
     */
    public final void setName(String name) {
        PrefsUtil.saveString(this.namePrefs, "name", name);
    }

    public final void setMobile(String mobile) {
        PrefsUtil.saveString(this.mobilePrefs, "mobile", mobile);
    }

    public final void setEmail(String email) {
        PrefsUtil.saveString(this.emailPrefs, "email", email);
    }

    public final void setRequestType(String type) {
        PrefsUtil.saveString(this.requestTypePrefs, "request_type", type);
    }

    /**
     * The caller picks the key. The file name comes from AppGlobals.rememberPrefName.
     */
    public final String getRememberValue(String key) {
        return this.rememberPrefs != null ? this.rememberPrefs
                .getString(key, "") : "";
    }

    /**
     * The caller supplies both key and value, so the same key can hold different values in the
     * remember, password and log-number files.
     */
    public final void saveRemember(String key, String value) {
        PrefsUtil.saveString(this.rememberPrefs, key, value);
    }

    public final void savePassword(String key, String value) {
        PrefsUtil.saveString(this.passwordPrefs, key, value);
    }

    public final void saveLogNum(String key, String value) {
        PrefsUtil.saveString(this.logNumPrefs, key, value);
    }

    public final String getProfileValue(String key) {
        return this.profileNamePrefs != null ? this.profileNamePrefs
                .getString(key, "") : "";
    }

    public final void setProImage(String imageUrl) {
        PrefsUtil.saveString(this.proImagePrefs, "ProImagePref", imageUrl);
    }

    public final String getWatchmanPref() {
        return this.watchmanPrefs != null ? this.watchmanPrefs
                .getString("Watchman_Pref", "") : "";
    }

    public final void setUserType(String type) {
        PrefsUtil.saveString(this.userTypePrefs, "User_type_Pref", type);
    }

    public final void setUserTypeAr(String userTypeAr) {
        PrefsUtil.saveString(this.userTypeArPrefs, "User_type_Ar_Pref", userTypeAr);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so each file is private to the app.
     */
    public PrefsStore(Context context) {
        context.getSharedPreferences("Language", 0);
        // Reading a field makes sure AppGlobals is initialized.
        String deviceId = AppGlobals.pickedLanguageName;
        this.idPrefs = context.getSharedPreferences("id", 0);
        this.accessTokenPrefs = context.getSharedPreferences("access_token", 0);
        this.refreshTokenPrefs = context.getSharedPreferences("refresh_token", 0);
        this.namePrefs = context.getSharedPreferences("name", 0);
        this.mobilePrefs = context.getSharedPreferences("mobile", 0);
        this.emailPrefs = context.getSharedPreferences("email", 0);
        this.requestTypePrefs = context.getSharedPreferences("request_type", 0);
        this.queuePrefs = context.getSharedPreferences("queue", 0);
        // These three names come from AppGlobals' static block. If those names changed, this store
        // would open different files and no longer see values saved under the old names.
        this.rememberPrefs = context.getSharedPreferences(AppGlobals.rememberPrefName, 0);
        this.passwordPrefs = context.getSharedPreferences(AppGlobals.passwordPrefName, 0);
        this.logNumPrefs = context.getSharedPreferences(AppGlobals.logNumPrefName, 0);
        this.unitsPrefs = context.getSharedPreferences("units", 0);
        context.getSharedPreferences("Delivery_Pref", 0);
        this.allowChatPrefs = context.getSharedPreferences("Allow_Chat", 0);
        this.maxFileSizePrefs = context.getSharedPreferences("MaxFileSize", 0);
        context.getSharedPreferences("RequestId", 0);
        context.getSharedPreferences("paytoken", 0);
        context.getSharedPreferences("payresource", 0);
        this.languagePrefs = context.getSharedPreferences("Language_Pref", 0);
        this.appLanguagePrefs = context.getSharedPreferences("App_Language_Pref", 0);
        this.appLanguageCodePrefs = context.getSharedPreferences("App_Language_Pref_Code", 0);
        this.appLanguageIdPrefs = context.getSharedPreferences("App_Language_Pref_Id", 0);
        this.userTypePrefs = context.getSharedPreferences("User_type_Pref", 0);
        this.profileNamePrefs = context.getSharedPreferences("name", 0);
        this.userTypeArPrefs = context.getSharedPreferences("User_type_Ar_Pref", 0);
        this.watchmanPrefs = context.getSharedPreferences("Watchman_Pref", 0);
        this.proImagePrefs = context.getSharedPreferences("ProImagePref", 0);
    }
}
