/*
 * Shows the student's previous qualifications in an ExpandableListView, with one group per
 * qualification and child rows made of label/value Pair objects. onCreate builds groupList, which
 * holds the display order, and childList, which maps each group name to its rows, once per
 * fragment instance. onCreateView passes both to QualificationListViewAdapter. It then makes
 * expanding one group collapse the one opened before, and moves the group indicator near the right
 * edge of the screen.
 */
package com.renrira.ssms.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.QualificationListViewAdapter;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.Pair;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QualificationTabFragment extends Fragment {

  /**
   * A HashMap keeps no order, so this list holds the group names in the order the qualifications
   * arrive, and the adapter reads both collections.
   */
  private List<String> groupList;
  private HashMap<String, List<Pair>> childList;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    groupList = new ArrayList<String>();
    childList = new HashMap<>();

    Student student = Util.getStudent(getActivity());
    Student.Qualification[] qualifications = student.getQualifications();
    Log.e("MyTag", "");
    // A null or empty qualifications array leaves both collections empty, and the list then shows
    // no groups.
    if (qualifications != null && qualifications.length > 0) {
      for (Student.Qualification qual : qualifications) {
        List<Pair> list = new ArrayList<Pair>();
        list.add(new Pair("Class:", qual.getClass_name()));
        list.add(new Pair("Board:", qual.getBoard_name()));
        list.add(new Pair("Year of Passing:", qual.getSession()));
        list.add(new Pair("Roll No:", qual.getRoll_no()));
        // A grade-based qualification shows its obtained value under the label "CGPA:" and leaves
        // out the maximum marks. A marks-based one lists both. Each group therefore holds 8 or 9
        // rows.
        if (qual.isIs_grade()) {
          list.add(new Pair("CGPA:", qual.getObt_marks()));
        } else {
          list.add(new Pair("Obtained Marks:", qual.getObt_marks()));
          list.add(new Pair("Max. Marks:", qual.getMax_marks()));
        }
        list.add(new Pair("Percentage:", qual.getPercentage()));
        list.add(new Pair("Result:", qual.getResult()));
        list.add(new Pair("Subjects:", qual.getSubjects()));
        // The map is keyed by group name, so a second qualification of the same group is told
        // apart by its year; neither overwrites the other.
        String group = qual.getClass_group_name();
        if (childList.containsKey(group)) {
          group = group + " (" + qual.getSession() + ")";
        }
        childList.put(group, list);
        groupList.add(group);
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.qualification_fragment, container, false);

    final ExpandableListView expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandable_list_view);
    QualificationListViewAdapter adapter = new QualificationListViewAdapter(
                    getActivity(), groupList, childList);

    expandableListView.setAdapter(adapter);
    //To open only 1 item at a time
    expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
      // lastExpandedPosition belongs to this listener instance, and -1 means nothing has been
      // expanded yet. For example, expanding group 0 and then group 2 collapses 0 and records 2,
      // while expanding group 2 again collapses nothing.
      int lastExpandedPosition = -1;
      @Override
      public void onGroupExpand(int groupPosition) {
        if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition)
                expandableListView.collapseGroup(lastExpandedPosition);
        lastExpandedPosition = groupPosition;
      }
    });
    // The indicator is placed from 50dp to 20dp inside the right edge of the display width. For
    // example, a width of 1080 pixels at density 3 gives bounds of 930 to 1020.
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    int width = dm.widthPixels;
    expandableListView.setIndicatorBounds(width - getPixelFromDips(50), width - getPixelFromDips(20));
    // setIndicatorBoundsRelative exists only from API 18. On those versions the same bounds are
    // also set relative to the layout direction.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      expandableListView.setIndicatorBoundsRelative(width - getPixelFromDips(50), width - getPixelFromDips(20));
    }
    return rootView;
  }

  /**
   * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 20dp at density 1.33
   * gives 26.6 + 0.5 = 27.1, which truncates to 27. getResources needs the fragment to be
   * attached.
   */
  public int getPixelFromDips(float dips) {
    // Get the screen's density scale
    final float scale = getResources().getDisplayMetrics().density;
    // Convert the dps to pixels, based on density scale
    return (int) (dips * scale + 0.5f);
  }
}
