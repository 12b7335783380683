/*
 * Shows the current student's bank details. Bank name, account number and IFSC code each have
 * their value text filled and their row shown, or their row hidden when the field is null or
 * empty.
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

public class BankDetailTabFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The student is read fresh each time the view is created, so the tab shows whatever
        // Util.getStudent returns at that point.
        Student student = Util.getStudent(getContext());
        View rootView = inflater.inflate(R.layout.bank_detail_fragment, container, false);
        TextView bankNameValue = (TextView) rootView.findViewById(R.id.bank_name_value);
        TextView bankAccountNoValue = (TextView) rootView.findViewById(R.id.bank_account_no_value);
        TextView ifscCodeValue = (TextView) rootView.findViewById(R.id.ifsc_code_value);

        View bankNameView = rootView.findViewById(R.id.bank_name_view);
        View bankAccountNoView = rootView.findViewById(R.id.bank_account_no_view);
        View ifscCodeView = rootView.findViewById(R.id.ifsc_code_view);

        // Null and "" are treated the same. For example, a student with a bank name but an empty
        // IFSC code shows the bank name row and hides the IFSC row. GONE also frees the row's
        // space in the layout.
        if (student.getBank_name() == null || student.getBank_name().isEmpty()) {
            bankNameView.setVisibility(View.GONE);
        } else {
            bankNameValue.setText(student.getBank_name());
            bankNameView.setVisibility(View.VISIBLE);
        }

        if (student.getBank_account_no() == null || student.getBank_account_no().isEmpty()) {
            bankAccountNoView.setVisibility(View.GONE);
        } else {
            bankAccountNoValue.setText(student.getBank_account_no());
            bankAccountNoView.setVisibility(View.VISIBLE);
        }

        if (student.getIfsc_code() == null || student.getIfsc_code().isEmpty()) {
            ifscCodeView.setVisibility(View.GONE);
        } else {
            ifscCodeValue.setText(student.getIfsc_code());
            ifscCodeView.setVisibility(View.VISIBLE);
        }
        // All three rows are settled before the view is returned.
        return rootView;
    }


}
