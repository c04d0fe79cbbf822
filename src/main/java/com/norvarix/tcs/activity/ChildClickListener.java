/*
 * Supplies a child-click handler that handles no click: it returns false for every child, so the
 * list keeps its default behavior.
 */
package com.norvarix.tcs.activity;

import android.view.View;
import android.widget.ExpandableListView;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
