/*
 * Hosts two fragments, GetMoneyFragment and AccountRecordFragment, in a pager under a two-tab
 * header that takes the place of the normal page title. The tabs and the pager drive each other:
 * tapping a tab restyles the header and moves the pager, and any page change, whether by swipe or
 * by setCurrentItem, calls the same styling method. That makes setTitleView the single place that
 * decides which tab looks selected. The fragment list is filled in initChild before the adapter is
 * attached, because the adapter reads its size and its items straight from that list.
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
import com.alderia.kdyg.service.fragment.AccountRecordFragment;
import com.alderia.kdyg.service.fragment.GetMoneyFragment;
import com.alderia.kdyg.service.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class CommentKdgActivity extends BaseFragmentActivity {
    AppAdapter adapter;
    /**
     * Backing list for AppAdapter: index 0 holds the first tab's fragment and index 1 the
     * second's, matching the page numbers setTitleView accepts.
     */
    private List<Fragment> mList = new ArrayList<Fragment>();
    TextView tvLeft;
    TextView tvRight;
    NoScrollViewPager pager;

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_main_two;
    }

    @Override
    protected void initChild(Bundle savedInstanceState) {
        // Hides the base title so the tab header shown on the next line takes its place.
        topTitle.setVisibility(View.GONE);
        findViewById(R.id.layout_title_msg).setVisibility(View.VISIBLE);
        goneSetting();
        tvLeft = (TextView) findViewById(R.id.view_title_msg_left);
        tvRight = (TextView) findViewById(R.id.view_title_msg_right);
        pager = (NoScrollViewPager) findViewById(R.id.view_view_pager);
        pager.setVisibility(View.VISIBLE);
        // Styles the header for page 0 before the adapter is set, since a ViewPager starts on its
        // first item.
        setTitleView(0);
        mList.add(new GetMoneyFragment());
        mList.add(new AccountRecordFragment());
        adapter = new AppAdapter(getSupportFragmentManager());
        pager.setCanScroll(true);
        pager.setAdapter(adapter);
        // Keeps the header in step when the page changes by swipe or by setCurrentItem.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int curPage) {
                setTitleView(curPage);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        tvLeft.setText("提现");
        tvRight.setText("收支记录");

        tvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTitleView(0);
                pager.setCurrentItem(0);
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTitleView(1);

                pager.setCurrentItem(1);
            }
        });
    }

    /**
     * Marks one tab as selected by giving it the pic_msg_front drawable and the wihte color, and
     * gives the other tab pic_msg_front_bg and app_oringe. A page other than 0 or 1 leaves both
     * tabs unchanged.
     */
    private void setTitleView(int page) {
        if (page == 0) {
            tvLeft.setBackgroundResource(R.drawable.pic_msg_front);
            tvLeft.setTextColor(getResources().getColor(R.color.wihte));
            tvRight.setBackgroundResource(R.drawable.pic_msg_front_bg);
            tvRight.setTextColor(getResources().getColor(R.color.app_oringe));
        }
        if (page == 1) {
            tvRight.setBackgroundResource(R.drawable.pic_msg_front);
            tvRight.setTextColor(getResources().getColor(R.color.wihte));
            tvLeft.setBackgroundResource(R.drawable.pic_msg_front_bg);
            tvLeft.setTextColor(getResources().getColor(R.color.app_oringe));
        }
    }

    class AppAdapter extends FragmentStatePagerAdapter {

        public AppAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed on
            // notifyDataSetChanged, so it rebuilds the pages instead of keeping the old ones.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int index) {
            // Returns the stored instance rather than building a new one, so each page is the same
            // fragment object held in mList.
            return mList.get(index);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

}
