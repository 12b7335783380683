/*
 * Feeds an ExpandableListView from a list of group names and a map from each name to its Pair
 * rows. Every child lookup goes through the group name: the name at groupPosition is the key into
 * childList. Every name in groupList therefore needs a list in the map. Ids are plain positions,
 * and hasStableIds reports false. Recycled row views are reused, with only their text reset.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.util.Pair;

import java.util.HashMap;
import java.util.List;

/**
 * Two-level list of qualifications: each class group name is a group, and its label/value pairs
 * are the children. Both collections are kept by reference.
 */
public class QualificationListViewAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private List<String> groupList;
    private HashMap<String, List<Pair>> childList;

    public QualificationListViewAdapter(Activity activity, List<String> groupList, HashMap<String, List<Pair>> childList) {
        this.activity = activity;
        this.groupList = groupList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For example, with groups ["A", "B"] and "B" mapped to three pairs, getChildrenCount(1)
        // is 3. A name with no map entry makes get return null, and size() then throws.
        return childList.get(groupList.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Pair getChild(int groupPosition, int childPosition) {
        return childList.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so a group's id changes whenever groups are inserted or removed
        // before it.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // With false, the list does not rely on these position-based ids staying the same across
        // data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled group view already has this layout, so it is inflated only when none is
            // passed in.
            view = LayoutInflater.from(activity).inflate(R.layout.qualification_group_item, parent, false);
        }
        TextView titleView = (TextView) view.findViewById(R.id.qualification_group_title);
        titleView.setText(getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.qualification_child_item, parent, false);
        }
        // Both getChild and getChildrenCount read the same map list, so the child positions asked
        // for stay within its size.
        Pair pair = getChild(groupPosition, childPosition);
        TextView labelView = (TextView) view.findViewById(R.id.qualification_label);
        TextView valueView = (TextView) view.findViewById(R.id.qualification_value);
        labelView.setText(pair.getKey());
        // A missing value shows as empty text.
        valueView.setText(pair.getValue());
        return view;
    }

    /**
     * The pairs are display-only, and tapping a child does nothing.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
