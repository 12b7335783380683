/*
 * Caldroid asks this fragment for a grid adapter for each month it shows, and the fragment answers
 * with an AttendanceAdapter.
 */
package com.renrira.ssms.fragments;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.renrira.ssms.adapters.AttendanceAdapter;

public class AttendanceFragment extends CaldroidFragment {

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        // The adapter gets the month, the year, Caldroid's data map and extraData.
        return new AttendanceAdapter(getActivity(), month, year, getCaldroidData(), extraData);
    }

}
