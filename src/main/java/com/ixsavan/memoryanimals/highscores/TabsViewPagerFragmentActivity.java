/*
 * Builds the high score screen from a TabHost and a ViewPager that mirror each other. Each tab is
 * tagged by its index and gets an empty view, and the adapter returns the fixed fragment at each
 * position of the levels array. Choosing a tab moves the pager to the same index, and settling on
 * a page selects the same tab. levels and tabLabels must therefore stay the same length and in the
 * same order.
 */
package com.ixsavan.memoryanimals.highscores;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.ixsavan.memoryanimals.R;

/**
 * High scores screen: the tabs Easy, Medium, Hard and Arcade kept in step with a ViewPager whose
 * pages are the four level fragments.
 */
public class TabsViewPagerFragmentActivity extends FragmentActivity
		implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	/**
	 * These fragments are made once per activity instance, and index i is both tab i and page i.
	 */
	private final Fragment[] levels = { new LevelEasyActivity(), new LevelMediumActivity(),
			new LevelHardActivity(), new LevelArcadeActivity() };
	private final int[] tabLabels = { R.string.easy, R.string.medium, R.string.hard,
			R.string.arcade };
	private TabHost tabHost;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_viewpager_layout);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab when the TabHost is found by id rather than run by a
		// TabActivity.
		tabHost.setup();
		for (int i = 0; i < levels.length; i++)
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i))
					.setIndicator(getString(tabLabels[i]))
					.setContent(new TabHost.TabContentFactory() {
						// The pages show the content, so each tab gets an empty view
						public View createTabContent(String tag) {
							return new View(TabsViewPagerFragmentActivity.this);
						}
					}));
		tabHost.setOnTabChangedListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return levels[position];
			}

			@Override
			public int getCount() {
				return levels.length;
			}
		});
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The two listeners call each other at most once per change. When onPageSelected asks for
		// the tab that is already current, TabHost returns without calling back, which ends the
		// exchange.
		viewPager.setCurrentItem(tabHost.getCurrentTab());
	}

	@Override
	public void onPageSelected(int position) {
		tabHost.setCurrentTab(position);
	}

	/**
	 * Only a settled page changes the tab, so scroll progress is ignored.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
