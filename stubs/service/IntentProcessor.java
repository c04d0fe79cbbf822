package service;

import android.content.Intent;

// Stand-in for firebase-messaging's intent handler of its WithinAppServiceBinder (package-private in
// the served firebase-messaging 22.0.0) that app.fragment.FragmentTask (case 7) calls.
public interface IntentProcessor {
    void process(Intent intent);
}
