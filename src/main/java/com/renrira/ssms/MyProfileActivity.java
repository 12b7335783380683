/*
 * Shows the signed-in student's profile: a collapsing header with name, class line and photo above
 * a tabbed pager. Tabs are added only for sections the Student has data for, so tab count and
 * positions vary per student. One Student is read in onCreate and captured by every listener.
 * Tapping the photo opens a dialog with a larger copy, and tapping that copy opens
 * ProfilePictureActivity. The compact header is shown only while the app bar is collapsed.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fragments.AdditionalDetailTabFragment;
import com.renrira.ssms.fragments.BankDetailTabFragment;
import com.renrira.ssms.fragments.ProfileDetailTabFragment;
import com.renrira.ssms.fragments.ProfileHealthTabFragment;
import com.renrira.ssms.fragments.ProfileSubjectTabFragment;
import com.renrira.ssms.fragments.ProfileTransportTabFragment;
import com.renrira.ssms.fragments.QualificationTabFragment;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.AppBarStateChangeListener;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyProfileActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Holds the most recently built photo dialog so the inner click listener can dismiss it; it is
     * replaced each time the header photo is tapped.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        // Final so the anonymous listeners below can use the same instance.
        final Student student = Util.getStudent(getBaseContext());
        setupViewPager(student);
        setupCollapsingToolbar();

        TextView studentName = (TextView) findViewById(R.id.student_name);
        TextView studentClass = (TextView) findViewById(R.id.student_class);
        CircularImageView imageView = (CircularImageView) findViewById(R.id.imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh builder and ImageView are made on every tap, so each dialog gets its own
                // view.
                AlertDialog.Builder builder = new AlertDialog.Builder(MyProfileActivity.this,
                        android.R.style.Theme_Material_Light_Dialog_NoActionBar);

                // A new view that shadows the header's imageView; only this one is placed in the
                // dialog.
                final ImageView imageView = new ImageView(MyProfileActivity.this);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyProfileActivity.this, ProfilePictureActivity.class);
                        intent.putExtra("image", student.getImage());
                        intent.putExtra("imageInfo", student.getName());
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // fitCenter scales the image to fit inside the 500 by 700 pixel target from
                // override, keeping its aspect ratio.
                Glide.with(MyProfileActivity.this)
                        .load(student.getImage())
                        .placeholder(R.drawable.default_student)
                        .fitCenter()
                        .override(500,700)
                        .into(imageView);

                builder.setView(imageView);
                dialog = builder.create();
                dialog.show();
            }
        });

        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.app_bar_layout);
        final View headerLayout = findViewById(R.id.header_layout);
        // COLLAPSED makes the compact header visible; every other state reported by the listener
        // hides it and removes it from layout with GONE.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {
                    headerLayout.setVisibility(View.VISIBLE);

                } else {
                    headerLayout.setVisibility(View.GONE);
                }
            }
        });

        studentName.setText(student.getName());
        // Builds class, section and registration number into one line, e.g. class "5", section "B"
        // and number "1042" give "5-B (1042)".
        studentClass.setText(student.getClass_name() + "-" + student.getSection_name() + " (" + student.getRegisteration_no() + ")");

        // Loads as a bitmap into the header's CircularImageView, showing default_student until the
        // image arrives.
        Glide.with(MyProfileActivity.this)
                .load(student.getImage())
                .asBitmap()
                .placeholder(R.drawable.default_student)
                .into(imageView);
    }

    private void setupCollapsingToolbar() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        // Turns off the layout's own collapsing title, so the toolbar area draws no title of its
        // own.
        collapsingToolbarLayout.setTitleEnabled(false);
    }

    /**
     * Fills the pager first, then binds the tabs to it so they take their titles from the
     * adapter's getPageTitle.
     */
    private void setupViewPager(Student student) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager, student);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.profile_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // onTabSelected then moves the pager to the tapped tab's position.
        tabLayout.setOnTabSelectedListener(this);
    }

    /**
     * Tabs keep a fixed order (Detail, Transport, Health, Subjects, Additional Detail,
     * Qualification, Bank Details), with every one except Transport skipped when its data is
     * empty. Positions therefore shift: with empty detail and health data, Transport is position 0
     * and Subjects position 1.
     */
    private void setupViewPager(ViewPager viewPager, Student student) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        if(!student.isProfileDetailEmpty())
            adapter.addFrag(new ProfileDetailTabFragment(), "Detail");

        student.getTransport().getName();
        adapter.addFrag(new ProfileTransportTabFragment(), "Transport");

        if(!student.isHealthEmpty())
            adapter.addFrag(new ProfileHealthTabFragment(), "Health");

        if(student.getSubjects() != null && student.getSubjects().length > 0)
            adapter.addFrag(new ProfileSubjectTabFragment(), "Subjects");

        if(!student.isAdditionalDetailEmpty())
            adapter.addFrag(new AdditionalDetailTabFragment(), "Additional Detail");

        if(student.getQualifications() != null && student.getQualifications().length > 0)
            adapter.addFrag(new QualificationTabFragment(), "Qualification");

        if(!student.isBankDetailEmpty())
            adapter.addFrag(new BankDetailTabFragment(), "Bank Details");

        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager is looked up by id on each selection instead of being kept in a field.
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Keeps fragments and titles in two parallel lists whose indexes must stay aligned; addFrag
     * and clear always change both together. getItem returns the stored instance, and
     * FragmentPagerAdapter asks for it only when the fragment manager holds no fragment for that
     * position.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends at the end, so the call order of addFrag sets the tab order.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void clear() {
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same index as getItem, so a title always matches its fragment while the
            // lists stay aligned.
            return mFragmentTitleList.get(position);
        }

    }
}
