package com.oppwa.mobile.connect.provider;

import android.view.View;

import androidx.fragment.app.Fragment;

// Stand-in for the vendor checkout SDK's fragment that hosts a WebView (the SDK is not served):
// a.c is the container the WebView goes into.
public class h_2 extends Fragment {
    public final a_3 a = new a_3();

    public static final class a_3 {
        public View c;
    }
}
