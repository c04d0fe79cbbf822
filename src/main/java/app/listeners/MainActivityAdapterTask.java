/*
 * Performs one of two UI updates on a MainActivity as a Runnable, with the choice fixed by mode at
 * construction.
 */
package app.listeners;

import android.view.View;
import android.widget.ArrayAdapter;

import dranenix.tigerunits.MainActivity;

public final class MainActivityAdapterTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    @Override
    public final void run() {
        // Mode 0 binds the suggestions to suggestionInput and turns on state saving; any other
        // value hides progressBar.
        switch (mode) {
            case 0:
                // The adapter reads activity.suggestions when the task runs, not when it is
                // constructed.
                ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_dropdown_item_1line, activity.suggestions);
                activity.suggestionInput.setAdapter(adapter);
                activity.suggestionInput.setSaveEnabled(true);
                break;
            default:
                activity.progressBar.setVisibility(View.GONE);
                break;
        }
    }

    public MainActivityAdapterTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
