/*
 * Home screen after login. It holds a two-page pager with a chat list and a system-message list,
 * two tab labels that switch pages and show which one is current, and twelve entry views that each
 * open another screen. initChild has to run first: it finds the views, puts both fragments into
 * mList, attaches the adapter and registers mHandler under two keys in Contants.eventBus, and
 * onDestroy removes those keys again. mHandler reacts to codes posted from elsewhere: 0 shows the
 * system-message dot and refreshes that fragment, 4 opens the dialer and 11 hides the chat dot.
 * setTitleView keeps the tab colours in step with the page, whether it changes by a tap or a
 * swipe.
 */
package com.alderia.kdyg.service.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.fragment.ChatMsgFragment;
import com.alderia.kdyg.service.fragment.SystemMsgFragment;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后的主页:各页面的入口,聊天消息和系统消息
 */
public class MyMainActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Hands out the fragment objects already built in mList instead of creating new ones.
     */
    AppAdapter adapter;
    /**
     * Index 0 is the chat fragment and index 1 is the system fragment; mHandler case 0 and
     * setTitleView both rely on this order.
     */
    private List<Fragment> mList = new ArrayList<Fragment>();
    TextView tvLeft;
    TextView tvRight;
    /**
     * Unread dots: dotSys is shown by mHandler case 0 and hidden when page 1 is selected, and
     * dotChat is hidden by mHandler case 11.
     */
    View dotChat, dotSys;
    NoScrollViewPager pager;

    /**
     * Each id gets this activity as its click listener in initChild, and onClick tells them apart
     * by id, so the order here does not matter.
     */
    private static final int[] ENTRIES = new int[]{R.id.view_text_1,
            R.id.view_text_2, R.id.view_text_3, R.id.view_text_4,
            R.id.view_text_5, R.id.view_text_6, R.id.view_text_7,
            R.id.view_text_8, R.id.view_text_9, R.id.view_text_10,
            R.id.view_text_11, R.id.view_text_12};

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_my_main;
    }

    @Override
    protected void initChild(Bundle savedInstanceState) {
        // 推送的红点通知
        Contants.eventBus.put("MyMain", mHandler);
        // Both keys map to the same handler, so a message sent under either key reaches the same
        // switch below.
        Contants.eventBus.put("mainTwo", mHandler);

        topLeftImageView.setVisibility(View.GONE);
        goneSetting();
        for (int id : ENTRIES) {
            findViewById(id).setOnClickListener(this);
        }
        // 主页自己的标签, 不是标题栏里隐藏的那一对
        View content = findViewById(R.id.layout_base_content);
        tvLeft = (TextView) content.findViewById(R.id.view_title_msg_left);
        tvRight = (TextView) content.findViewById(R.id.view_title_msg_right);
        dotChat = findViewById(R.id.view_dot_chat);
        dotSys = findViewById(R.id.view_dot_sys);
        pager = (NoScrollViewPager) findViewById(R.id.view_view_pager);
        // Runs after tvLeft and tvRight are found, because it styles them; it starts with the chat
        // tab highlighted to match pager page 0.
        setTitleView(0);
        mList.add(new ChatMsgFragment());
        mList.add(new SystemMsgFragment());
        adapter = new AppAdapter(getSupportFragmentManager());
        // With swiping on, the page can change without a tab tap, and onPageSelected then restyles
        // the tabs.
        pager.setCanScroll(true);
        pager.setAdapter(adapter);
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
        // The tabs share onClick with the entries and only move the pager; the resulting page
        // change then reaches onPageSelected.
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    /**
     * Built together with the activity object, so it already exists when initChild registers it;
     * msg.what values other than 0, 4 and 11 are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 新的系统消息
                    dotSys.setVisibility(View.VISIBLE);
                    ((SystemMsgFragment) mList.get(1)).getInfoFromServer2();
                    break;
                case 4:// 拨打电话
                    // msg.obj is joined to "tel:" as text, so obj "12345" becomes tel:12345;
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg.obj)));
                    break;
                case 11:// 聊天列表为空
                    dotChat.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Tab ids move the pager; each entry id starts one screen, either directly or through
        // StartActivityUtils.
        switch (v.getId()) {
            case R.id.view_title_msg_left:
                pager.setCurrentItem(0);
                break;
            case R.id.view_title_msg_right:
                pager.setCurrentItem(1);
                break;
            case R.id.view_text_1:// 揽收管理 派送管理
                startActivity(new Intent(mContext, MainOneActivity.class));
                break;
            case R.id.view_text_2:// 提现 收支记录
                StartActivityUtils.startCommentKdg(mContext);
                break;
            case R.id.view_text_3:// 记录
                StartActivityUtils.startCommentAddress(mContext);
                break;
            case R.id.view_text_4:// 设置
                StartActivityUtils.startSetting(mContext);
                break;
            case R.id.view_text_5:// 派送范围
                StartActivityUtils.startSendRange(mContext);
                break;
            case R.id.view_text_6:// 短信记录
                StartActivityUtils.startGetAndSendManagerForSmsRecord(mContext);
                break;
            case R.id.view_text_7:// 附件快递员
                startActivity(new Intent(mContext, NearKdgActivity.class));
                break;
            case R.id.view_text_8:// 历史发件
                StartActivityUtils.startHistorySend(mContext);
                break;
            case R.id.view_text_9:// 历史收件
                StartActivityUtils.startHistoryGet(mContext);
                break;
            case R.id.view_text_10:// 扫一扫支付
                StartActivityUtils.startScanPay(mContext, null);
                break;
            case R.id.view_text_11:// 快速取件
                StartActivityUtils.startSureOrderForFast(mContext);
                break;
            case R.id.view_text_12:// 查询
                StartActivityUtils.startSerchPost(mContext);
                break;
        }
    }

    /**
     * Only pages 0 and 1 change anything: the selected tab gets the front drawable and white text,
     * and the other tab gets the background drawable and orange text.
     */
    private void setTitleView(int page) {
        if (page == 0) {
            tvLeft.setBackgroundResource(R.drawable.pic_msg_front);
            tvLeft.setTextColor(getResources().getColor(R.color.wihte));
            tvRight.setBackgroundResource(R.drawable.pic_msg_front_bg);
            tvRight.setTextColor(getResources().getColor(R.color.app_oringe));
        }
        if (page == 1) {
            // Opening the system page clears its unread dot.
            dotSys.setVisibility(View.GONE);
            tvRight.setBackgroundResource(R.drawable.pic_msg_front);
            tvRight.setTextColor(getResources().getColor(R.color.wihte));
            tvLeft.setBackgroundResource(R.drawable.pic_msg_front_bg);
            tvLeft.setTextColor(getResources().getColor(R.color.app_oringe));
        }
    }

    @Override
    protected void onDestroy() {
        // After removal, lookups under these keys no longer find this activity's handler.
        Contants.eventBus.remove("MyMain");
        Contants.eventBus.remove("mainTwo");
        super.onDestroy();
    }

    /**
     * A non-static inner class, so it can read the enclosing activity's mList; getCount is 2 once
     * initChild has filled the list.
     */
    class AppAdapter extends FragmentStatePagerAdapter {

        public AppAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            return mList.get(index);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

}
