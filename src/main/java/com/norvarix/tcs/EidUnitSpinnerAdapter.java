/*
 * Spinner adapter for the unit names in AddEidDialog, with a prompt as hint; getItemLabel casts
 * each item to String and shows it unchanged.
 */
package com.norvarix.tcs;

import android.content.Context;

import com.jaiselrahman.hintspinner.HintArrayAdapter;

public final class EidUnitSpinnerAdapter extends HintArrayAdapter {
    public EidUnitSpinnerAdapter(Context context, String[] units, String prompt) {
        super(context, units, prompt);
    }

    @Override
    public final String getItemLabel(Object item) {
        return (String)item;
    }
}
