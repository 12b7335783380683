/*
 * Draws one day's periods as a vertical column of coloured blocks next to a column of start-time
 * labels. onCreateView unpacks the Period array from the fragment arguments and hands it to init,
 * which rebuilds periodLayoutView from scratch. Each label and each block gets a fresh view id so
 * that the next one can be placed BELOW it with RelativeLayout rules. The two chains advance
 * together, one step per period.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.Period;
import com.renrira.ssms.util.UniqueIdGenerator;
import com.renrira.ssms.util.Util;

public class TimeTableFragment extends BaseFragment {

    private RelativeLayout periodLayoutView;

    /**
     * Colours for ordinary periods, used in order and wrapping around after eight; breaks do not
     * use up a colour.
     */
    private int[] colors = {
            R.color.purple_texture,
            R.color.green_texture,
            R.color.yellow_texture,
            R.color.brown_texture,
            R.color.teal_texture,
            R.color.blue_texture,
            R.color.red_texture,
            R.color.light_green_texture
    };

    private int breakColor = R.color.grey_texture;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayoutView = inflater.inflate(R.layout.time_table_fragment, container, false);
        init(fragmentLayoutView, Period.toObjects(getArguments().getParcelableArray("periods")));
        return fragmentLayoutView;
    }

    /**
     * Removing all views first lets init run again on the same layout without stacking duplicates.
     * An empty array leaves only the empty inner layout.
     */
    public void init(View fragmentLayoutView, Period[] periods) {

        periodLayoutView = (RelativeLayout) fragmentLayoutView.findViewById(R.id.period_layout_view);
        periodLayoutView.removeAllViews();

        RelativeLayout innerLayout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.timetable_inner_layout, periodLayoutView, false);
        periodLayoutView.addView(innerLayout);

        int index = 0;
        int currentPeriodLayoutId = -1;
        int lastPeriodLayoutId = -1;
        int lastStartTimeLayoutId = -1;
        int breakPeriods = 0;
        for(Period period: periods) {
            TextView startTimeTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.timetable_starttime_text_layout, innerLayout, false);

            startTimeTextView.setText(period.getStart_time());
            int startTimeLayoutId = UniqueIdGenerator.generateViewId();
            startTimeTextView.setId(startTimeLayoutId);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            int marginInDp;

            // The first label is pinned top-left with a 50dp top margin, and each later label sits
            // 70dp below the previous label.
            if(index == 0) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                marginInDp = 50;
            } else {
                layoutParams.addRule(RelativeLayout.BELOW, lastStartTimeLayoutId);
                marginInDp = 70;
            }

            // Converts dp to pixels with the screen density; at density 2.0, 50dp becomes 100px
            // and 70dp becomes 140px.
            int heightInPx = (int) (marginInDp * getResources().getDisplayMetrics().density);
            layoutParams.setMargins(0, heightInPx, 0, 0);

            startTimeTextView.setLayoutParams(layoutParams);
            innerLayout.addView(startTimeTextView);

            // Inflating against periodLayoutView without attaching gives the block
            // RelativeLayout.LayoutParams, which the cast below depends on.
            RelativeLayout subjectLayout = (RelativeLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.timetable_period_layout, periodLayoutView, false);

            currentPeriodLayoutId = UniqueIdGenerator.generateViewId();
            subjectLayout.setId(currentPeriodLayoutId);

            if(period.isBreak()) {
                subjectLayout.setBackgroundResource(breakColor);
                breakPeriods++;
            } else {
                // Index minus the breaks seen so far counts only ordinary periods; for Maths,
                // break, English, Maths gets colour 0 and English gets colour 1, not 2.
                subjectLayout.setBackgroundResource(colors[(index - breakPeriods) % colors.length]);
            }

            // The first block keeps its inflated placement, and each later block goes below the
            // previous block.
            if(index > 0) {
                layoutParams = (RelativeLayout.LayoutParams) subjectLayout.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, lastPeriodLayoutId);
                subjectLayout.setLayoutParams(layoutParams);
            }

            TextView subjectView = (TextView) subjectLayout.findViewById(R.id.subject_view);
            TextView periodView = (TextView) subjectLayout.findViewById(R.id.timing_view);
            TextView teacherView = (TextView) subjectLayout.findViewById(R.id.teacher_view);

            // Only a break with no subject gets the italic BREAK label in black; a break that
            // names a subject shows that subject.
            if(period.isBreak() && period.getSubject() == null) {
                subjectView.setText(Html.fromHtml("<i>BREAK<i>"));
                subjectView.setTextColor(Util.getColor(getContext(), R.color.black));
                periodView.setTextColor(Util.getColor(getContext(), R.color.black));
            } else {
                subjectView.setText(period.getSubject());
            }

            // The time range is hidden when the end time is missing or blank, and otherwise reads
            // start-end, for example 09:00-09:45.
            if(period.getEnd_time() == null || period.getEnd_time().trim().length() == 0) {
                periodView.setVisibility(View.GONE);
            } else {
                periodView.setVisibility(View.VISIBLE);
                periodView.setText(String.format("%s-%s", period.getStart_time(), period.getEnd_time()));
            }

            // The string resource supplies the default, and Boolean.valueOf gives true only for
            // "true" in any case; a stored AppSetting overrides it. INVISIBLE keeps the teacher
            // line's space, so the block does not shrink.
            boolean hideTeacher = Boolean.valueOf(getContext().getString(R.string.hide_teacher_in_subjects));
            AppSetting appSetting = Util.getAppSetting(getContext());
            if(appSetting != null) {
                hideTeacher = appSetting.isHide_teacher_in_subjects();
            }

            if(hideTeacher) {
                teacherView.setVisibility(View.INVISIBLE);
            } else {
                teacherView.setVisibility(View.VISIBLE);
                teacherView.setText(period.getTeacher());
            }

            periodLayoutView.addView(subjectLayout);

            // These ids anchor the BELOW rules of the next label and block.
            lastStartTimeLayoutId = startTimeLayoutId;
            lastPeriodLayoutId = currentPeriodLayoutId;
            index++;
        }
    }
}
