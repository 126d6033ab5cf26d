/*
 * Shows the sent-history screen as a two-page pager of HistorySendFragment instances (arguments 1
 * and 2), with a tab indicator whose labels come from CONTENT. initChild looks up the title views
 * and the pager, highlights the left title through setTitleView(0), and fills mList. Only then
 * does it build the adapter, because the inner adapter reads mList directly for both getItem and
 * getCount. The indicator is attached last, once the pager already has that adapter.
 */
package com.alderia.kdyg.service.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.fragment.HistorySendFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HistorySendActivity extends BaseFragmentActivity {

	/**
	 * Tab labels by page position: index 0 is the unfinished-orders page and index 1 the finished
	 * one.
	 */
	private static final String[] CONTENT = new String[] { "未完成下单", "已完成下单" };
	/**
	 * Backing pages for AppAdapter; the order of adds here is the page order.
	 */
	private List<Fragment> mList = new ArrayList<Fragment>();
	@Override
	protected String getPageTitle() {
		return "历史发件";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_main_two;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
		goneSetting();
		tvLeft = (TextView) findViewById(R.id.view_title_msg_left);
		tvRight = (TextView) findViewById(R.id.view_title_msg_right);
		pager = (ViewPager) findViewById(R.id.view_view_pager);
		
		setTitleView(0);
		
		// Argument 1 goes to the first page and 2 to the second.
		mList.add(HistorySendFragment.newIntance(1));
		mList.add(HistorySendFragment.newIntance(2));
		
		// Created after mList is filled, so getCount reports 2 the first time the pager asks.
		adapter = new AppAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.view_indicator);

		indicator.setVisibility(View.VISIBLE);

		// Must come after setAdapter, since the indicator builds its tabs from the pager's adapter
		// and getPageTitle.
		indicator.setViewPager(pager);

	}
	AppAdapter adapter;
	ViewPager pager;
	TextView tvLeft, tvRight;

	/**
	 * Only 0 and 1 have an effect; any other value leaves both title views as they are.
	 */
	private void setTitleView(int type)
	{
		if(type == 0)
		{
			tvLeft.setBackgroundResource(R.drawable.pic_msg_front);
			tvLeft.setTextColor(getResources().getColor(R.color.app_oringe));
			
			tvRight.setBackgroundResource(R.drawable.pic_msg_front_bg);
			tvRight.setTextColor(getResources().getColor(R.color.wihte));
		} 
		if(type == 1)
		{
			tvRight.setBackgroundResource(R.drawable.pic_msg_front);
			tvRight.setTextColor(getResources().getColor(R.color.app_oringe));
			
			tvLeft.setBackgroundResource(R.drawable.pic_msg_front_bg);
			tvLeft.setTextColor(getResources().getColor(R.color.wihte));
		}
	}

	class AppAdapter extends FragmentStatePagerAdapter {

		public AppAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so pages are rebuilt through getItem.
			return POSITION_NONE;
		}
		
		@Override
		public Fragment getItem(int position) {
			return mList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT; with two pages it maps 0 to the first
			// label and 1 to the second.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return mList.size();
		}
	}
}
