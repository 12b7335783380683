/*
 * Shows fee receipts as an expandable list: each group row shows one receipt's date, amount and
 * receipt number, and its children are that receipt's fee heads followed by one footer with who
 * received it and the payment mode. getChildrenCount adds one child for the footer, and
 * getChildView chooses the footer layout from isLastChild. When hideHeads is set, groups report no
 * children and the drop-down icon is hidden, so only receipt summaries are listed. A group and all
 * of its children share one sidebar colour chosen by group position.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.FeeReceipt;
import com.renrira.ssms.model.FeeReceiptLineItem;
import com.renrira.ssms.util.Util;

public class FeeReceiptExpandableListAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private FeeReceipt[] parentItems;
    private boolean hideHeads;
    /**
     * Colours are picked by groupPosition % 6, so for example group 7 gets index 1, the red entry,
     * and the cycle repeats every six receipts.
     */
    private int[] backgrounds = {R.color.material_green_500,
                                 R.color.material_red_500,
                                 R.color.material_indigo_500,
                                 R.color.material_deep_purple_500,
                                 R.color.material_brown_500,
                                 R.color.material_cyan_500};

    public FeeReceiptExpandableListAdapter(Activity act, LayoutInflater inflater, FeeReceipt[] parents, boolean hideHeads) {
        activity = act;
        this.inflater = inflater;
        parentItems = parents;
        this.hideHeads = hideHeads;
    }


    // This Function used to inflate parent rows view

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup parent) {
        if(view == null){
            view = inflater.inflate(R.layout.fee_receipt_list_group, null);
        }

        final FeeReceipt parent_ = parentItems[groupPosition];
        TextView day = (TextView) view.findViewById(R.id.fee_receipt_day);
        TextView month = (TextView) view.findViewById(R.id.fee_receipt_month);
        TextView year = (TextView) view.findViewById(R.id.fee_receipt_year);
        TextView dropDownIcon = (TextView) view.findViewById(R.id.drop_down_icon);
        TextView amount = (TextView) view.findViewById(R.id.fee_amount);
        TextView fee_title = (TextView) view.findViewById(R.id.fee_title);

        view.findViewById(R.id.sidebar).setBackgroundResource(backgrounds[groupPosition % backgrounds.length]);

        day.setText(parent_.getDay());
        month.setText(parent_.getMonth());
        year.setText(parent_.getYear());
        amount.setText(parent_.getAmount());
        fee_title.setText(parent_.getReceipt_no());

        // Both states are set each time because group views are reused: expanded shows the up
        // arrow, primary-dark icon and grey background, collapsed shows the down arrow, grey icon
        // and white background.
        if (isExpanded){
            dropDownIcon.setText(R.string.ssms_icon_up_open_big);
            dropDownIcon.setTextColor(Util.getColor(activity, R.color.colorPrimaryDark));
            view.setBackgroundResource(R.color.material_grey_200);
        } else {
            dropDownIcon.setText(R.string.ssms_icon_down_open_big);
            dropDownIcon.setTextColor(Util.getColor(activity, R.color.material_grey_700));
            view.setBackgroundResource(R.color.white);
        }

        if (hideHeads) {
            dropDownIcon.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final FeeReceipt parent_ = parentItems[groupPosition];
        // The last child row is the receipt footer; the others are fee heads
        if (isLastChild) {
            view = inflater.inflate(R.layout.fee_receipt_footer, null);
            view.findViewById(R.id.sidebar).setBackgroundResource(backgrounds[groupPosition % backgrounds.length]);
            TextView receivedByText = (TextView) view.findViewById(R.id.received_by);
            TextView paymentMode = (TextView) view.findViewById(R.id.payment_mode);
            receivedByText.setText(String.format("By: %s", parent_.getReceipt_by()));
            paymentMode.setText(parent_.getMode());
        } else {
            view = inflater.inflate(R.layout.fee_receipt_list_item, null);
            view.findViewById(R.id.sidebar).setBackgroundResource(backgrounds[groupPosition % backgrounds.length]);
            TextView headAmountView = (TextView) view.findViewById(R.id.fee_head_amount);
            TextView headView = (TextView) view.findViewById(R.id.fee_head);
            TextView periodView = (TextView) view.findViewById(R.id.fee_head_period);
            FeeReceiptLineItem child = parent_.getHeads().get(childPosition);
            headView.setText(child.getHead());
            // Extra heads show no due period; the others show "Due: " followed by their period.
            if (child.isExtra()) {
                periodView.setText("");
            } else {
                periodView.setText(String.format("Due: %s", child.getPeriod()));
            }
            headAmountView.setText(child.getAmount());
        }
        return view;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        FeeReceipt parent = parentItems[groupPosition];
        return parent.getHeads().get(childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * For example, 3 heads give 4 children, the last being the footer, and hideHeads gives 0 so
     * groups cannot expand into anything.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        FeeReceipt parent = parentItems[groupPosition];
        return hideHeads ? 0: parent.getHeads().size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentItems[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return parentItems.length;
    }

    /**
     * Ids are plain positions, which is consistent with hasStableIds returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
