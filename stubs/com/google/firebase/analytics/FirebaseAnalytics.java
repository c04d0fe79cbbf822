package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for firebase-analytics (not served): the screens only take the instance, so it holds
 * the application context and records nothing.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }
}
