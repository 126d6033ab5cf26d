/*
 * Shows three full-screen guide pages in a ViewPager, with a circle indicator bound to the pager.
 * Each GuideFragment is given its drawable, its 1-based page number and the pager, and the adapter
 * serves those prebuilt fragments by position.
 */
package com.alderia.kdyg.service.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.fragment.GuideFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity {

	private GuideAdapter guideAdapter;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	CirclePageIndicator indicator;
	private ViewPager viewPager;

	/**
	 * This count must not exceed fragmentList's size, because getItem indexes the list directly.
	 */
	int NUM_PAGE = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is added, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		
		GuideFragment guide1 = new GuideFragment();
		guide1.setParameter(R.drawable.guide_1, 1, viewPager);
		GuideFragment guide2 = new GuideFragment();
		guide2.setParameter(R.drawable.guide_2, 2, viewPager);
		GuideFragment guide3 = new GuideFragment();
		guide3.setParameter(R.drawable.guide_3, 3, viewPager);
		
		fragmentList.add(guide1);
		fragmentList.add(guide2);
		fragmentList.add(guide3);

		guideAdapter = new GuideAdapter(getSupportFragmentManager());
		
		viewPager.setAdapter(guideAdapter);
		indicator.setViewPager(viewPager);
	}

	/**
	 * Returns the pager's 0-based current page and logs it.
	 */
	public int getCurItem(){
		Log.e("aa", viewPager.getCurrentItem()+"");
		return viewPager.getCurrentItem();
	}
	
	/**
	 * Returns the instances built in onCreate instead of creating new fragments.
	 */
	class GuideAdapter extends FragmentStatePagerAdapter {
		public GuideAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return NUM_PAGE;
		}

	}
}
