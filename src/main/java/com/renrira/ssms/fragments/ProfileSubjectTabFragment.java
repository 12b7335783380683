/*
 * Shows the stored student's subjects as a vertical RecyclerView list, passing
 * student.getSubjects() directly to SubjectAdapter, which turns each subject into a row.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.SubjectAdapter;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.Util;

public class ProfileSubjectTabFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.profile_subjects_fragment, container, false);
    Student student = Util.getStudent(getContext());

    RecyclerView recyclerView = rootView.findViewById(R.id.subject_list_rv);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    // setHasFixedSize tells RecyclerView that adapter content changes do not change the view's own
    // size, so it can skip re-measuring itself when items change.
    recyclerView.setHasFixedSize(true);
    SubjectAdapter subjectAdapter = new SubjectAdapter(getContext(), student.getSubjects());
    recyclerView.setAdapter(subjectAdapter);

    return rootView;
  }
}
