package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/**
 * Stand-in for the code-scanner library's (com.budiyev.android:code-scanner, not served) decode
 * callback: receives each code the scanner reads.
 */
public interface DecodeCallback {
    void onDecoded(Result result);
}
