/*
 * Feeds an expandable list in which each group is a fee structure and its children are that
 * structure's line items, all read straight from the array given to the constructor. A group and
 * its children share a colour, picked by cycling through six backgrounds by group position, so a
 * line item always matches its group. Group rows show an initial-letter badge, the title, the
 * amount and an up or down icon that follows the expanded state. Child rows show title, due date
 * and amount. Ids are plain positions, and no child is selectable.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.FeeStructure;
import com.renrira.ssms.model.FeeStructureLineItem;
import com.renrira.ssms.util.Util;

public class FeeStructureExpandableListAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private FeeStructure[] parentItems;
    private boolean hideHeads;
    /**
     * Colour resources cycled by group index, so group 7 takes 7 % 6 = 1, the red entry.
     */
    private int[] backgrounds =
            {
                    R.color.material_green_500,
                    R.color.material_red_500,
                    R.color.material_indigo_500,
                    R.color.material_deep_purple_500,
                    R.color.material_brown_500,
                    R.color.material_cyan_500
            };

    /**
     * When hideHeads is true, the full title text is hidden on every group row and only the
     * initial badge is left.
     */
    public FeeStructureExpandableListAdapter(
            Activity activity,
            LayoutInflater inflater,
            FeeStructure[] parentItems, boolean hideHeads) {
        this.activity = activity;
        this.inflater = inflater;
        this.parentItems = parentItems;
        this.hideHeads = hideHeads;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean lastChild, View view, ViewGroup parent) {

        // A recycled row is reused as it is; only a missing one is inflated, so every field below
        // must be set on each call.
        if (view == null) {
            view = inflater.inflate(R.layout.fee_structure_list_item, null);
        }

        // Throws if either index is out of range; the counts from getGroupCount and
        // getChildrenCount keep the list inside the arrays.
        FeeStructureLineItem feeStructureLineItem = parentItems[groupPosition].getItems()[childPosition];

        TextView headTextView = (TextView) view.findViewById(R.id.fee_list_item_title);
        TextView dueDateTextView = (TextView) view.findViewById(R.id.fee_list_item_due_date);
        TextView amountTextView = (TextView) view.findViewById(R.id.fee_list_item_amount);
        View container = view.findViewById(R.id.fee_structure_container);
        // Uses the same modulo as the group header, so a child takes its group's colour.
        container.setBackgroundResource(backgrounds[groupPosition%backgrounds.length]);
        headTextView.setText(feeStructureLineItem.getTitle());
        dueDateTextView.setText(String.format("Due: %s", feeStructureLineItem.getDue_date()));
        amountTextView.setText(feeStructureLineItem.getAmount());

        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.fee_structure_list_group, null);
        }

        // The group comes back as Object from getGroup, which is just the array entry, so the cast
        // always holds.
        FeeStructure feeStructure = (FeeStructure) getGroup(groupPosition);

        TextView titleCaptionView = (TextView) view.findViewById(R.id.fee_title_caption);
        LinearLayout titleCaptionBackgroundView = (LinearLayout) view.findViewById(R.id.fee_title_caption_background);
        titleCaptionBackgroundView.setBackgroundResource(backgrounds[groupPosition%backgrounds.length]);

        TextView titleView = (TextView) view.findViewById(R.id.fee_title);
        TextView amountView = (TextView) view.findViewById(R.id.fee_amount);
        TextView dropDownIconView = (TextView) view.findViewById(R.id.drop_down_icon);

        String title = feeStructure.getTitle();
        // The badge is the upper-cased first character of the title, so "term fee" shows "T"; the
        // title must be non-empty.
        titleCaptionView.setText(title.substring(0, 1).toUpperCase());
        titleView.setText(title);
        amountView.setText(feeStructure.getAmount());

        if(isExpanded) {
            view.setBackgroundResource(R.color.material_grey_200);
        }
        else {
            view.setBackgroundResource(R.color.white);
        }

        // An expanded group gets the up icon in the dark primary colour on a light grey row; a
        // collapsed one gets the down icon in grey on white.
        if(isExpanded) {
            dropDownIconView.setText(R.string.ssms_icon_up_open_big);
            dropDownIconView.setTextColor(Util.getColor(activity, R.color.colorPrimaryDark));
            view.setBackgroundResource(R.color.material_grey_200);
        } else {
            dropDownIconView.setText(R.string.ssms_icon_down_open_big);
            dropDownIconView.setTextColor(Util.getColor(activity, R.color.material_grey_700));
            view.setBackgroundResource(R.color.white);
        }

        // hideHeads is fixed for the adapter's life, so every group row is treated the same way.
        if(hideHeads) {
            titleView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return parentItems[groupPosition].getItems()[childPosition];
    }

    @Override
    public int getGroupCount() {
        return parentItems.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return parentItems[groupPosition].getItems().length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentItems[groupPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within a group; hasStableIds returning false tells the list
        // not to rely on ids across data changes.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Line items are for display only and cannot be selected.
        return false;
    }
}
