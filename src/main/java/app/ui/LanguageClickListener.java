/*
 * Handles a tap on one row of the language list, with the outcome chosen by the adapter's label.
 * Under "Register" it records the row's ID and name in AppGlobals and closes the picker. Under
 * "Login" it switches the default locale, saves the language through PrefsStore, blanks the stored
 * session fields, then starts SplashpageActivity and finishes the task. The row is read from
 * adapter.items at the position fixed at construction.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import app.session.AppGlobals;
import app.session.PrefsStore;

import com.norvarix.tcs.Languages;
import com.norvarix.tcs.R;
import com.norvarix.tcs.activity.SplashpageActivity;

import java.util.Locale;
import java.util.Objects;

public final class LanguageClickListener implements View.OnClickListener {
    public final LanguageAdapter adapter;
    public final int position;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str;
        String str2;
        // A row with no "ID" entry makes the next line throw NullPointerException.
        String str3 = this.adapter.items.get(this.position).get("ID");
        Objects.requireNonNull(str3);
        char c = 65535;
        // A one-character string hashes to its char code, so "2" lands in case 50, and equals
        // rules out other strings with the same hash. c stays 65535 for any ID outside "2" to "7".
        switch (str3.hashCode()) {
            case 50:
                if (str3.equals("2")) {
                    c = 0;
                    break;
                }
                break;
            case 51:
                if (str3.equals("3")) {
                    c = 1;
                    break;
                }
                break;
            case 52:
                if (str3.equals("4")) {
                    c = 2;
                    break;
                }
                break;
            case 53:
                if (str3.equals("5")) {
                    c = 3;
                    break;
                }
                break;
            case 54:
                if (str3.equals("6")) {
                    c = 4;
                    break;
                }
                break;
            case 55:
                if (str3.equals("7")) {
                    c = 5;
                    break;
                }
                break;
        }
        // For example, ID "3" gives c = 1 and "fr". IDs with no case, including "1", fall to "en".
        switch (c) {
            case 0:
                str = "ar";
                break;
            case 1:
                str = "fr";
                break;
            case 2:
                str = "ru";
                break;
            case 3:
                str = "zh";
                break;
            case 4:
                str = "ur";
                break;
            case 5:
                str = "hi";
                break;
            default:
                str = "en";
                break;
        }
        // The choice is only recorded in static fields; stored preferences and the locale are
        // untouched. The cast needs adapter.context to be a Languages activity.
        if (this.adapter.label.equals("Register")) {
            AppGlobals.pickedLanguageId = this.adapter.items.get(this.position).get("ID");
            AppGlobals.pickedLanguageName = this.adapter.items.get(this.position).get("Name");
            ((Languages) this.adapter.context).finish();
            return;
        }
        if (this.adapter.label.equals("Login")) {
            LanguageAdapter languageAdapter = this.adapter;
            Objects.requireNonNull(languageAdapter);
            // Locale.setDefault changes the process-wide default used by later formatting.
            Locale locale = new Locale(str);
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.setLocale(locale);
            languageAdapter.context.createConfigurationContext(configuration);
            PrefsStore prefsStore = languageAdapter.helper;
            String str4 = AppGlobals.pickedLanguageId;
            prefsStore.setAppLanguage(languageAdapter.items.get(this.position).get("Name"));
            // The saved code comes from the row's ID, while the saved name and the ID below come
            // from the row's name.
            PrefsUtil.saveString(prefsStore.appLanguageCodePrefs, "App_Language_Pref_Code", str);
            String str5 = languageAdapter.items.get(this.position).get("Name");
            Context context = this.adapter.context;
            // Each language matches its localized resource string or either literal spelling. For
            // example, a name of "French" yields "3", and a name matching none yields an empty ID.
            if (str5.equals(context.getString(R.string.arabic)) || str5.equals("العربية") || str5.equals("Arabic")) {
                str2 = "2";
            } else if (str5.equals(context.getString(R.string.english)) || str5.equals("الإنجليزية") || str5.equals("English")) {
                str2 = "1";
            } else if (str5.equals(context.getString(R.string.french)) || str5.equals("الفرنسية") || str5.equals("French")) {
                str2 = "3";
            } else if (str5.equals(context.getString(R.string.hindi)) || str5.equals("هندي") || str5.equals("Hindi")) {
                str2 = "7";
            } else if (str5.equals(context.getString(R.string.russian)) || str5.equals("الروسية") || str5.equals("Russian")) {
                str2 = "4";
            } else if (str5.equals(context.getString(R.string.urdu)) || str5.equals("اردو") || str5.equals("Urdu")) {
                str2 = "6";
            } else if (str5.equals(context.getString(R.string.chinese)) || str5.equals("الصينية") || str5.equals("Chinese")) {
                str2 = "5";
            } else {
                str2 = "";
            }
            PrefsUtil.saveString(prefsStore.appLanguageIdPrefs, "App_Language_Pref_Id", str2);
            // Blanking the ID, tokens and profile fields means the restart begins with no stored
            // credentials.
            prefsStore.setId("");
            prefsStore.setAccessToken("");
            prefsStore.setRefreshToken("");
            prefsStore.setName("");
            prefsStore.setMobile("");
            prefsStore.setEmail("");
            prefsStore.setRequestType("");
            // finishAffinity finishes this activity and those below it that share its affinity.
            // The cast needs adapter.context to be an Activity.
            Intent intent = new Intent(this.adapter.context, SplashpageActivity.class);
            this.adapter.context.startActivity(intent);
            ((Activity) this.adapter.context).finishAffinity();
        }
    }

    public LanguageClickListener(LanguageAdapter languageAdapter, int i) {
        this.adapter = languageAdapter;
        this.position = i;
    }
}
