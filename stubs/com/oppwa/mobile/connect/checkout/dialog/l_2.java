package com.oppwa.mobile.connect.checkout.dialog;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.CopyOnWriteArrayList;

import model.BrandInfo;

// Stand-in for the vendor checkout SDK's brand-logo loader (the SDK is not served). Logos come
// from the SDK's server, so this stand-in has none: c() answers null.
public class l_2 {
    private static l_2 instance;
    /** The brand info loaded so far. */
    public BrandInfo a;
    public final CopyOnWriteArrayList<b_2> listeners = new CopyOnWriteArrayList<>();

    public static synchronized l_2 d(Context context) {
        if (instance == null) {
            instance = new l_2();
        }
        return instance;
    }

    /** The logo of the brand, or null when it is not loaded. */
    public Bitmap c(String brand) {
        return null;
    }

    public void a(b_2 listener) {
        listeners.add(listener);
    }

    public void e(b_2 listener) {
        listeners.remove(listener);
    }

    public interface b_2 {
        /** The logo of the brand has been loaded. */
        void W(String brand);
    }
}
