/*
 * Supplies a group-expand handler whose callback does nothing when any group expands.
 */
package com.norvarix.tcs.activity;

import android.widget.ExpandableListView;

public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    @Override
    public void onGroupExpand(int groupPosition) {

    }
}
