package com.jaiselrahman.hintspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Stand-in for the HintSpinner library's adapter (com.jaiselrahman:hintspinner, not served): row 0
 * is the hint, then one row per item, labelled by getItemLabel.
 */
public abstract class HintArrayAdapter extends BaseAdapter {

    private final Context context;
    private final Object[] items;
    private final String hint;

    public HintArrayAdapter(Context context, Object[] items, String hint) {
        this.context = context;
        this.items = items;
        this.hint = hint;
    }

    public abstract String getItemLabel(Object item);

    @Override
    public int getCount() {
        return items.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? hint : items[position - 1];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View row(int position, View convertView, ViewGroup parent, int layout) {
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        text.setText(position == 0 ? hint : getItemLabel(items[position - 1]));
        text.setAlpha(position == 0 ? 0.5f : 1f);
        return text;
    }
}
