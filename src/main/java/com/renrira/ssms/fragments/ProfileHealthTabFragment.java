/*
 * Fills a health tab from the stored student. Height, weight, blood group and dental hygiene each
 * show in their own row, or hide that row with GONE when the value is null or blank. Eye vision
 * works differently because both eyes share one row. A missing eye value only makes its own
 * TextView INVISIBLE, and the shared row is hidden only when both eyes are missing.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.Util;

public class ProfileHealthTabFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.profile_health_fragment, container, false);

    // The student is read once and every getter below uses it.
    Student student = Util.getStudent(getContext());

    TextView height = rootView.findViewById(R.id.height);
    TextView weight = rootView.findViewById(R.id.weight);
    TextView bloodGroup = rootView.findViewById(R.id.blood_group);
    TextView dental_hygiene = rootView.findViewById(R.id.dental_hygiene);
    TextView left_vision = rootView.findViewById(R.id.left_eye_vision);
    TextView right_vision = rootView.findViewById(R.id.right_eye_vision);

    View eye_vision_view = rootView.findViewById(R.id.eye_vision_view);
    View dental_hygiene_view = rootView.findViewById(R.id.dental_hygiene_view);
    View blood_group_view = rootView.findViewById(R.id.blood_group_view);
    View height_view = rootView.findViewById(R.id.height_view);
    View weight_view = rootView.findViewById(R.id.weight_view);

    // trim().isEmpty() treats a whitespace-only value the same as null, so the row is hidden.
    if (student.getHeight() != null && !student.getHeight().trim().isEmpty()) {
      height.setText(student.getHeight());
      height_view.setVisibility(View.VISIBLE);
    } else {
      height_view.setVisibility(View.GONE);
    }

    if (student.getWeight() != null && !student.getWeight().trim().isEmpty()) {
      weight.setText(student.getWeight());
      weight_view.setVisibility(View.VISIBLE);
    } else {
      weight_view.setVisibility(View.GONE);
    }

    if (student.getBlood_group() != null && !student.getBlood_group().trim().isEmpty()) {
      bloodGroup.setText(student.getBlood_group());
      blood_group_view.setVisibility(View.VISIBLE);
    } else {
      blood_group_view.setVisibility(View.GONE);
    }

    if (student.getDental_hygiene() != null && !student.getDental_hygiene().trim().isEmpty()) {
      dental_hygiene.setText(student.getDental_hygiene());
      dental_hygiene_view.setVisibility(View.VISIBLE);
    } else {
      dental_hygiene_view.setVisibility(View.GONE);
    }

    if (student.getLeft_vision() != null && !student.getLeft_vision().trim().isEmpty()) {
      left_vision.setText(student.getLeft_vision());
      left_vision.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps this field's space in the shared row, so the other eye's
      // value stays in its usual position.
      left_vision.setVisibility(View.INVISIBLE);
    }

    if (student.getRight_vision() != null && !student.getRight_vision().trim().isEmpty()) {
      right_vision.setText(student.getRight_vision());
      right_vision.setVisibility(View.VISIBLE);
    } else {
      right_vision.setVisibility(View.INVISIBLE);
    }

    // For example, left "6/6" with right null keeps the row visible and shows only the left text,
    // while both null or blank removes the whole row with GONE.
    if ((student.getLeft_vision() == null || student.getLeft_vision().trim().isEmpty()) &&
            (student.getRight_vision() == null || student.getRight_vision().trim().isEmpty())) {
      eye_vision_view.setVisibility(View.GONE);
    } else {
      eye_vision_view.setVisibility(View.VISIBLE);
    }

    return rootView;
  }

}
