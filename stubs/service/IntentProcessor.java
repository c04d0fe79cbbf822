package service;

import android.content.Intent;

// Stand-in for a library's intent processor (copied library code names it).
public interface IntentProcessor {
    void process(Intent intent);
}
