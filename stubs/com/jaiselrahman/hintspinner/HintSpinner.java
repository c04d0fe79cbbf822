package com.jaiselrahman.hintspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Stand-in for the HintSpinner library's spinner (com.jaiselrahman:hintspinner, not served): with
 * a HintArrayAdapter it shows the hint row first; the item listener is told only about real items,
 * with their own positions (the hint row is not counted).
 */
public class HintSpinner extends AppCompatSpinner {

    public HintSpinner(Context context) {
        super(context);
    }

    public HintSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (getAdapter() instanceof HintArrayAdapter) {
                    if (position == 0) {
                        listener.onNothingSelected(parent);
                        return;
                    }
                    position--;
                }
                listener.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }
}
