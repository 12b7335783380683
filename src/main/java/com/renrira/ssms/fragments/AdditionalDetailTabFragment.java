/*
 * Shows a tab of extra student details. It reads the student from Util.getStudent, inflates
 * additional_detail_fragment and goes through six string fields the same way. Each field either
 * has its value text filled and its row shown, or has its row hidden. So an unset field leaves no
 * empty label on screen.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.Util;

public class AdditionalDetailTabFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The student is read each time the view is created, so the tab shows whatever
        // Util.getStudent returns at that moment.
        Student student = Util.getStudent(getContext());
        View rootView = inflater.inflate(R.layout.additional_detail_fragment, container, false);
        // Each field has two views: a TextView that holds the value, and a surrounding row view
        // (the *_view ids) that is shown or hidden as a whole.
        TextView fatherOccupationValue = (TextView) rootView.findViewById(R.id.father_occupation_value);
        TextView belongsToBplValue = (TextView) rootView.findViewById(R.id.belongs_to_bpl_value);
        TextView adharNoValue = (TextView) rootView.findViewById(R.id.adhar_no_value);
        TextView religionValue = (TextView) rootView.findViewById(R.id.religion_value);
        TextView annualIncomeValue = (TextView) rootView.findViewById(R.id.annual_income_value);
        TextView voterCardNoValue = (TextView) rootView.findViewById(R.id.voter_card_no_value);

        View fatherOccupationView = rootView.findViewById(R.id.father_occupation_view);
        View belongsToBplView = rootView.findViewById(R.id.belongs_to_bpl_view);
        View adharNoView = rootView.findViewById(R.id.adhar_no_view);
        View religionView = rootView.findViewById(R.id.religion_view);
        View annualIncomeView = rootView.findViewById(R.id.annual_income_view);
        View voterCardNoView = rootView.findViewById(R.id.voter_card_no_view);

        // A field counts as absent when it is null or the empty string. GONE also removes the
        // row's space from the layout. For example, a religion of "" with an annual income of
        // "50000" gives no religion row but an income row that reads 50000.
        if (student.getFather_occupation() == null || student.getFather_occupation().isEmpty()) {
            fatherOccupationView.setVisibility(View.GONE);
        } else {
            fatherOccupationValue.setText(student.getFather_occupation());
            // VISIBLE is set explicitly, so the result does not depend on how the row starts out
            // in the layout.
            fatherOccupationView.setVisibility(View.VISIBLE);
        }

        if (student.getBelongs_to_bpl() == null || student.getBelongs_to_bpl().isEmpty()) {
            belongsToBplView.setVisibility(View.GONE);
        } else {
            belongsToBplValue.setText(student.getBelongs_to_bpl());
            belongsToBplView.setVisibility(View.VISIBLE);
        }

        if (student.getAadhaar_no() == null || student.getAadhaar_no().isEmpty()) {
            adharNoView.setVisibility(View.GONE);
        } else {
            adharNoValue.setText(student.getAadhaar_no());
            adharNoView.setVisibility(View.VISIBLE);
        }

        if (student.getReligion() == null || student.getReligion().isEmpty()) {
            religionView.setVisibility(View.GONE);
        } else {
            religionValue.setText(student.getReligion());
            religionView.setVisibility(View.VISIBLE);
        }

        if (student.getAnnual_income() == null || student.getAnnual_income().isEmpty()) {
            annualIncomeView.setVisibility(View.GONE);
        } else {
            annualIncomeValue.setText(student.getAnnual_income());
            annualIncomeView.setVisibility(View.VISIBLE);
        }

        if (student.getVoter_card_no() == null || student.getVoter_card_no().isEmpty()) {
            voterCardNoView.setVisibility(View.GONE);
        } else {
            voterCardNoValue.setText(student.getVoter_card_no());
            voterCardNoView.setVisibility(View.VISIBLE);
        }

        // Every row is settled before the view is returned, and the fragment keeps no reference to
        // the student or to these views.
        return rootView;
    }

}
