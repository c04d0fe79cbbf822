/*
 * Supplies a group-collapse handler whose callback does nothing when any group collapses.
 */
package com.norvarix.tcs.activity;

import android.widget.ExpandableListView;

public final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

    @Override
    public void onGroupCollapse(int groupPosition) {

    }
}
