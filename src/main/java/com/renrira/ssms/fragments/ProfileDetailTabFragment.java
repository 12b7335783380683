/*
 * Builds the student profile details tab from the student returned by Util.getStudent, filling one
 * text field per profile attribute. Each attribute pairs a value TextView with a wrapping row
 * view. When the student's string is null or only whitespace, the row is hidden with GONE;
 * otherwise its text is set. Rows for date of birth, serial number, parent phones, board
 * registration, category and caste are also set VISIBLE explicitly, while the other rows keep
 * whatever visibility the layout gives them. All of this happens once in onCreateView, so the tab
 * shows the student as stored when the view is created.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.Util;

public class ProfileDetailTabFragment extends Fragment {

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    View rootView = inflater.inflate(R.layout.profile_detail_fragment, container, false);

    // These *_view objects are the rows that get hidden when a value is missing, and the TextViews
    // found further down are the fields inside them that receive the value.
    View father_name_view = rootView.findViewById(R.id.father_name_view);
    View mother_name_view = rootView.findViewById(R.id.mother_name_view);

    View address_view = rootView.findViewById(R.id.address_view);
    View roll_no_view = rootView.findViewById(R.id.roll_no_view);
    View class_incharge_view = rootView.findViewById(R.id.class_incharge_view);
    View email_view = rootView.findViewById(R.id.email_view);
    View contact_view = rootView.findViewById(R.id.contact_view);
    View dob_view = rootView.findViewById(R.id.dob_view);
    View father_contact_view = rootView.findViewById(R.id.father_contact_view);
    View mother_contact_view = rootView.findViewById(R.id.mother_contact_view);
    View category_view = rootView.findViewById(R.id.category_view);
    View marital_status_view = rootView.findViewById(R.id.marital_status_view);
    View board_reg_no_view = rootView.findViewById(R.id.board_reg_no_view);
    View sr_no_view = rootView.findViewById(R.id.sr_no_view);
    View house_view = rootView.findViewById(R.id.house_view);


    // The student is fetched once and used for every field below; nothing here updates the view if
    // the stored student changes later.
    Student student = Util.getStudent(getContext());

    TextView dobTextView = rootView.findViewById(R.id.dob);

    TextView fatherNameTextView = rootView.findViewById(R.id.father_name);

    TextView motherNameTextView = rootView.findViewById(R.id.mother_name);

    TextView addressTextView = rootView.findViewById(R.id.address);

    TextView rollNoTextView = rootView.findViewById(R.id.roll_no);

    TextView classInchargeTextView = rootView.findViewById(R.id.class_incharge);

    TextView emailTextView = rootView.findViewById(R.id.email);

    TextView contactTextView = rootView.findViewById(R.id.contact);

    TextView fatherContactTextView = rootView.findViewById(R.id.father_contact);
    TextView motherContactTextView = rootView.findViewById(R.id.mother_contact);
    TextView categoryTextView = rootView.findViewById(R.id.category);
    TextView maritalStatusTextView = rootView.findViewById(R.id.marital_status);
    TextView boardRegNoTextView = rootView.findViewById(R.id.board_reg_no);
    TextView srNoTextView = rootView.findViewById(R.id.sr_no);
    TextView houseTextView = rootView.findViewById(R.id.house);

    View cast_view = rootView.findViewById(R.id.cast_view);
    TextView castTextView = rootView.findViewById(R.id.cast);


    // The check trims before measuring, so a value of only spaces such as "  " counts as missing
    // and hides the row. The text that is shown is the untrimmed value.
    if (student.getFormatted_dob() != null && (student.getFormatted_dob().trim().length() > 0)) {
        dobTextView.setText(student.getFormatted_dob());
        dob_view.setVisibility(View.VISIBLE);
    } else {
      dob_view.setVisibility(View.GONE);
    }

    if (student.getSr_no() != null && (student.getSr_no().trim().length() > 0)) {
      srNoTextView.setText(student.getSr_no());
      sr_no_view.setVisibility(View.VISIBLE);
    } else {
      sr_no_view.setVisibility(View.GONE);
    }

    if (student.getFather_phone() != null && (student.getFather_phone().trim().length() > 0)) {
      fatherContactTextView.setText(student.getFather_phone());
      father_contact_view.setVisibility(View.VISIBLE);
    } else {
      father_contact_view.setVisibility(View.GONE);
    }


    if (student.getBoard_reg_no() != null && (student.getBoard_reg_no().trim().length() > 0)) {
      boardRegNoTextView.setText(student.getBoard_reg_no());
      board_reg_no_view.setVisibility(View.VISIBLE);
    } else {
      board_reg_no_view.setVisibility(View.GONE);
    }

    if (student.getMother_phone() != null && (student.getMother_phone().trim().length() > 0)) {
        motherContactTextView.setText(student.getMother_phone());
        mother_contact_view.setVisibility(View.VISIBLE);
    } else {
        mother_contact_view.setVisibility(View.GONE);
    }

    // Only the name decides whether the row shows. The salutation is joined in front with one
    // space, so "Mr." and "Name" display as "Mr. Name". This branch sets no visibility and relies
    // on the layout's default.
    if (student.getFather_name() != null && (student.getFather_name().trim().length() > 0)) {
      fatherNameTextView.setText(student.getFather_salutation() + " " + student.getFather_name());
    } else {
      father_name_view.setVisibility(View.GONE);
    }


    if (student.getMother_name() != null && (student.getMother_name().trim().length() > 0)) {
      motherNameTextView.setText(student.getMother_salutation() + " " + student.getMother_name());
    } else {
      mother_name_view.setVisibility(View.GONE);
    }

    if (student.getAddress() != null && (student.getAddress().trim().length() > 0)) {
      addressTextView.setText(student.getAddress());
    } else {
      address_view.setVisibility(View.GONE);
    }

    // The roll number is numeric, and String.valueOf of a number is never empty, so the first test
    // always passes and only the value 0 hides the row. For example, 12 shows "12" and 0 hides it.
    if (String.valueOf(student.getRoll_no()).trim().length() > 0 && student.getRoll_no() != 0) {
      rollNoTextView.setText(String.valueOf(student.getRoll_no()));
    } else {
      roll_no_view.setVisibility(View.GONE);
    }

    if (student.getClassIncharge() != null && (student.getClassIncharge().trim().length() > 0)) {
      classInchargeTextView.setText(student.getClassIncharge());
    } else {
      class_incharge_view.setVisibility(View.GONE);
    }

    if (student.getEmail() != null && (student.getEmail().trim().length() > 0)) {
        emailTextView.setText(student.getEmail());
    } else {
        email_view.setVisibility(View.GONE);
    }

    // Like the other branches without a VISIBLE call, a present value leaves the row's visibility
    // as the layout set it.
    if (student.getMobile() != null && (student.getMobile().trim().length() > 0)) {
        contactTextView.setText(student.getMobile());
    } else {
        contact_view.setVisibility(View.GONE);
    }

    if (student.getCategory() != null && (student.getCategory().trim().length() > 0)) {
        categoryTextView.setText(student.getCategory());
        category_view.setVisibility(View.VISIBLE);
    } else {
        category_view.setVisibility(View.GONE);
    }

    // The caste row and field are looked up separately from the other views, but they follow the
    // same trim-and-hide rule.
    if (student.getCast() != null && (student.getCast().trim().length() > 0)) {
      castTextView.setText(student.getCast());
      cast_view.setVisibility(View.VISIBLE);
    } else {
      cast_view.setVisibility(View.GONE);
    }

    if (student.getMarital_status() != null && (student.getMarital_status().trim().length() > 0)) {
        maritalStatusTextView.setText(student.getMarital_status());
    } else {
      marital_status_view.setVisibility(View.GONE);
    }

    if (student.getHouse() != null && (student.getHouse().trim().length() > 0)) {
        houseTextView.setText(student.getHouse());
    } else {
      house_view.setVisibility(View.GONE);
    }

    // The view is returned with every missing field's row already collapsed, so the layout closes
    // up around absent data.
    return rootView;
  }

}
