/*
 * Hosts the attendance screen: a swipeable pager with the RecentSituationFragment and
 * StatisticsFragment pages, linked to a tab strip that shows titles from a string array. The
 * running instance is kept in a static field so other code can reach it through getActivity, for
 * example to switch pages with setWhichPage.
 */
package com.quavenix.hrservice.fun.attendance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quavenix.hrservice.R;
import com.quavenix.hrservice.app.BaseActivity;
import com.quavenix.hrservice.app.BaseFragment;
import com.quavenix.hrservice.widget.pagerslidingtab.PagerSlidingTabStrip;
import com.quavenix.hrservice.widget.pagerslidingtab.ZoomOutPageTransformer;

public class AttendanceActivity extends BaseActivity {

	/**
	 * Holds the most recently created instance; it is null until onCreate runs and after it is
	 * destroyed.
	 */
	private static AttendanceActivity activity;
	private String[] mTitleArray;
	/**
	 * Both page fragments are created once per activity instance, and the adapter returns them by
	 * position.
	 */
	private BaseFragment[] fragments = { RecentSituationFragment.newInstance(),
			StatisticsFragment.newInstance(), };
	private ViewPager viewPager;

	public static AttendanceActivity getActivity() {
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		initToolbar(R.string.attendance_title, true);
		activity = this;
		mTitleArray = getResources().getStringArray(R.array.cp_tab);
		PagerSlidingTabStrip tab = (PagerSlidingTabStrip) findViewById(R.id.cp_tab);
		viewPager = (ViewPager) findViewById(R.id.cp_pager);
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		FragmentManager fm = getSupportFragmentManager();
		viewPager.setAdapter(new FragmentPagerAdapter(fm) {

			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				// The tab count comes from the title resource, so it must not be more than the two
				// fragments, or getItem fails.
				return mTitleArray.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return mTitleArray[position];
			}
		});
		tab.setViewPager(viewPager);
		// Only the presence of this extra is checked, not its value; index 1 is the statistics
		// page.
		if (getIntent().hasExtra("StatisticsFragment"))
			viewPager.setCurrentItem(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still points to this instance, so a newer instance created
		// before this one is destroyed stays reachable.
		if (activity == this) {
			activity = null;
		}
	}

	/**
	 * Works only after onCreate has set up the pager.
	 */
	public void setWhichPage(int index) {
		viewPager.setCurrentItem(index);
	}
}
