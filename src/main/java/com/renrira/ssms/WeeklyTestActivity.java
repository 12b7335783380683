/*
 * Builds a tabbed pager of the selected student's weekly tests, with one
 * WeeklyTestSubjectTabFragment per subject, in the order of the student's subject list. Each
 * fragment receives the subject's pk and name as arguments, and the name also becomes its tab
 * title. The pages go through TimeTableActivity's ViewPagerAdapter, and the TabLayout is bound to
 * the pager once all pages are added.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fragments.WeeklyTestSubjectTabFragment;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.Util;

/**
 * One tab per subject of the selected student, each listing that subject's weekly tests.
 */
public class WeeklyTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_test);

        Student student = Util.getStudent(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TimeTableActivity.ViewPagerAdapter adapter = new TimeTableActivity.ViewPagerAdapter(getSupportFragmentManager());

        // A profile without subjects gets no tabs.
        if (student.getSubjects() != null) {
            for (Student.Subject subject : student.getSubjects()) {
                WeeklyTestSubjectTabFragment fragment = new WeeklyTestSubjectTabFragment();
                // Each fragment gets its own Bundle, set before the fragment is added to the
                // adapter.
                Bundle data = new Bundle();
                data.putInt("subject_pk", subject.getPk());
                data.putString("subject_name", subject.getSubject_name());
                fragment.setArguments(data);
                adapter.addFrag(fragment, subject.getSubject_name());
            }
        }

        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // This runs after setAdapter, so the tabs are created from the adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
