/*
 * Hosts a two-tab leave screen, with "Apply Leave" at position 0 and "Requests" at position 1,
 * each a fragment held by ViewPagerAdapter. The pager gets its adapter first. The TabLayout is
 * then bound to the pager and takes its titles from getPageTitle. This activity listens for tab
 * selection and moves the pager to match.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fragments.LeaveApplyTabFragment;
import com.renrira.ssms.fragments.LeaveRequestsTabFragment;

import java.util.ArrayList;
import java.util.List;

public class LeaveRequestActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leave_request);

        setupViewPager();
    }

    private void setupViewPager(){
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        LeaveRequestsTabFragment leaveRequestsTabFragment = new LeaveRequestsTabFragment();

        LeaveApplyTabFragment leaveApplyTab = new LeaveApplyTabFragment();
        // The apply tab gets the same requests fragment instance that is added as the second page,
        // so it can reach that page directly.
        leaveApplyTab.setLeaveRequestFragment(leaveRequestsTabFragment);

        // The order of the addFrag calls sets both the page positions and the tab order.
        adapter.addFrag(leaveApplyTab, "Apply Leave");
        adapter.addFrag(leaveRequestsTabFragment, "Requests");

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((ViewPager) findViewById(R.id.viewpager)).setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * Keeps fragments and titles in two parallel lists. Index n in one matches index n in the
     * other because addFrag and clear always change both lists together.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns fragments that were created up front. A position past the end of the list
            // throws IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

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
            return mFragmentTitleList.get(position);
        }

    }
}
