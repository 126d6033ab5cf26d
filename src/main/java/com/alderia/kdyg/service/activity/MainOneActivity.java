/*
 * Courier main screen with two modes. Pickup management (mType 0) is a four-page pager of
 * GetFragment types 1 to 4 with a tab indicator. Delivery management (mType 1) is a
 * pull-to-refresh list filled by MyHttpTask.getSendItems. An on/off duty toggle posts to the
 * server; only on success it flips the Boolean tag on ivWork, the shared ContactUtils.isWork flag
 * and the pager visibility through setViewIsWork. The delivery tab opens only while on duty, and
 * the group-message button ly follows the selected page. mHandler is registered in
 * Contants.eventBus under "mainOne" so what==1 messages can ask a pickup page to reload; onDestroy
 * removes it.
 */
package com.alderia.kdyg.service.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dld.util.ContactUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.adapter.SendManagerAdapter;
import com.alderia.kdyg.service.fragment.GetFragment;
import com.alderia.kdyg.service.http.MyHttpTask;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.http.model.SendItemModel;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.interfaces.CallBack;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.view.NoScrollViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainOneActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    @Override
    protected String getPageTitle() {
        return "短信群发";
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_main_two;
    }

    @Override
    protected void initChild(Bundle savedInstanceState) {
        // Registered first, so messages sent under this key reach mHandler from here until
        // onDestroy removes the same key.
        Contants.eventBus.put("mainOne", mHandler);

        topTitle.setVisibility(View.GONE);
        //自定义标题的左边按钮
        topLeftImageView.setVisibility(View.GONE);
        goneSetting();
        //自定义标题的右边按钮
        ivTitleRight = (ImageView) findViewById(R.id.iv_right);
        ivTitleRight.setImageResource(R.drawable.pic_edit);
        ivTitleRight.setOnClickListener(this);
        // INVISIBLE keeps its space in the title bar; only switching to the delivery tab makes it
        // visible.
        ivTitleRight.setVisibility(View.INVISIBLE);

        vTitleMidle = findViewById(R.id.layout_title_msg);
        vTitleMidle.setVisibility(View.VISIBLE);

        tvLeft = (TextView) findViewById(R.id.view_title_msg_left);
        tvRight = (TextView) findViewById(R.id.view_title_msg_right);
        tvWork = (TextView) findViewById(R.id.tv_work);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);

        pager = (NoScrollViewPager) findViewById(R.id.view_view_pager);
        indicator = (TabPageIndicator) findViewById(R.id.view_indicator);

        linWork = (LinearLayout) findViewById(R.id.layout_left_work);
        ivWork = (ImageView) findViewById(R.id.iv_work);
        ly = (LinearLayout) findViewById(R.id.layout_right_work);

        //带刷新的派送件列表
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        tvSendTop = findViewById(R.id.tv_send_top);
        sendAdapter = new SendManagerAdapter(mContext);

        // Only pull-from-start is enabled, so the mode check inside onRefresh passes for every
        // pull.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    getSendItems();
                }
            }
        });

        listView.setAdapter(sendAdapter);

        topLeftImageView.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);

        // The screen starts in the off-duty look: pager and indicator stay hidden until
        // setViewIsWork(true) shows them.
        indicator.setVisibility(View.INVISIBLE);
        pager.setVisibility(View.INVISIBLE);
        linWork.setVisibility(View.VISIBLE);

        // The tag on ivWork holds the current on-duty Boolean. send2ServerForIsWork casts it
        // without a null check, so it must be set before any click.
        ivWork.setTag(false);
        ivWork.setImageResource(R.drawable.pic_work_no);
        tvLeft.setText("揽收管理");
        tvRight.setText("派送管理");

        tvWork.setText("下班");
        tvWork.setTextColor(Color.GRAY);

        // These tags mark which title tab is selected; the left-tab click only acts while its tag
        // is false.
        tvLeft.setTag(true);
        tvRight.setTag(false);

        setTitleView(0);

        // Each argument is the fragment's type, so the fragment at list index i has type i+1;
        // noticeFragRefresh reads it back from the arguments.
        mList.add(GetFragment.newIntance(1));
        mList.add(GetFragment.newIntance(2));
        mList.add(GetFragment.newIntance(3));
        mList.add(GetFragment.newIntance(4));

        adapter = new AppAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCanScroll(true);
        indicator.setViewPager(pager);
        // The listener is set on the indicator, which is now attached to the pager and passes page
        // changes on.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 2 is the third tab, whose orders the group-message button collects.
                if (position == 2) {
                    ly.setVisibility(View.VISIBLE);
                } else {
                    ly.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        linWork.setOnClickListener(this);
        ly.setOnClickListener(this);

        // The stored value "1" means on duty. A null value is turned into "" so equals cannot
        // throw, and any other value keeps the off-duty defaults.
        String isWork = Contants.user.getIsWork();

        if (isWork == null) isWork = "";

        if (isWork.equals("1")) {
            tvWork.setText("上班");
            tvWork.setTextColor(getResources().getColor(R.color.app_oringe));
            ivWork.setTag(true);
            ivWork.setImageResource(R.drawable.pic_work);
            // Besides the views above, this sets ContactUtils.isWork and routes through
            // onClick(tvLeft).
            setViewIsWork(true);

        }


    }

    public void getSendItems() {
        MyHttpTask.getSendItems(mContext, new CallBack() {
            @Override
            public Object callBack(Object arg) {
                // The callback's argument is cast to a list of SendItemModel before it reaches the
                // adapter.
                List<SendItemModel> sendItems = (List<SendItemModel>) arg;
                sendAdapter.setData(sendItems);
                // Ends the pull-to-refresh spinner only after the new data is set.
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                return null;
            }
        });
    }

    /**
     * Does nothing while off duty. In pickup mode ly shows only on page 2; in delivery mode it
     * shows only on page 1.
     */
    protected void isShowQunfa() {
        if (ContactUtils.isWork) {
            if (mType == 0) {
                if (pager.getCurrentItem() == 2) {
                    ly.setVisibility(View.VISIBLE);
                } else {
                    ly.setVisibility(View.INVISIBLE);
                }
            } else {
                if (pager.getCurrentItem() == 1) {
                    ly.setVisibility(View.VISIBLE);
                } else {
                    ly.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    /**
     * Overrides dispatchMessage and calls super first, so normal handling runs before the what==1
     * check.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // 普通消息的唤起
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                // getInt returns 0 when "index" is missing, and noticeFragRefresh ignores 0.
                int index = msg.getData().getInt("index");
                noticeFragRefresh(index);
            }
        }

    };
    AppAdapter adapter;
    TextView tvLeft, tvRight, tvWork, tvTitleRight;
    private int mType = 0;//0揽收管理1派送管理
    ImageView ivWork, ivTitleRight;
    LinearLayout linWork, ly;
    private List<Fragment> mList = new ArrayList<Fragment>();
    List<SendItemModel> sendItemsFromHttp = new ArrayList<SendItemModel>();
    NoScrollViewPager pager;
    TabPageIndicator indicator;
    /**
     * Its length (4) is the adapter's page count and must match the four fragments in mList.
     */
    private static final String[] CONTENT = new String[]{"抢单", "接单", "已确认",
            "已收件"};

    protected void send2ServerForIsWork() {
        MyHttpUtils httpUtils = new MyHttpUtils(mContext);
        Map<String, String> params = new HashMap<String, String>();

        // The tag is the current state and the request asks for the opposite. For example, tag
        // true (on duty) sends "2", and tag false sends "1", the same value initChild reads as on
        // duty.
        boolean working = (Boolean) ivWork.getTag();

        if (working) {
            params.put("isWork", "2");
        } else {
            params.put("isWork", "1");
        }

        // The device registration id is sent as the token.
        String token = Contants.getRegId(mContext);//应用token

        params.put("token", token);

        MyHttpUtils.HttpCallback callback = new MyHttpUtils.HttpCallback() {

            @Override
            public void over(ResponseModel response) {
                // The UI flips only on an OK response; a failed request leaves tag, text and pager
                // unchanged.
                if (response.isOk()) {
                    // The tag is read again when the response arrives, rather than using the value
                    // captured at send time.
                    if ((Boolean) ivWork.getTag()) {
                        tvWork.setText("下班");
                        tvWork.setTextColor(Color.GRAY);
                        ivWork.setTag(false);
                        ivWork.setImageResource(R.drawable.pic_work_no);
                        setViewIsWork(false);

                    } else {
                        tvWork.setText("上班");
                        tvWork.setTextColor(getResources().getColor(
                                R.color.app_oringe));
                        ivWork.setTag(true);
                        ivWork.setImageResource(R.drawable.pic_work);
                        setViewIsWork(true);
                    }
                }
            }
        };
        httpUtils.doPost(
                "http://203.0.113.10:8088/expressage_api/rbac/sys/expressageCourier/updateWork",
                params, callback, true, true);
    }

    protected void setViewIsWork(boolean working) {
        // Set before onClick(tvLeft) so the click paths and isShowQunfa see the new state.
        ContactUtils.isWork = working;
        onClick(tvLeft);// from 派送管理 back to 揽收管理, whose tab both views highlight
        // This runs after onClick(tvLeft), which may have made the pager visible, so when going
        // off duty the hide below takes effect last.
        if (working) {
            pager.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            setTitleView(0);
        } else {
            pager.setVisibility(View.INVISIBLE);
            indicator.setVisibility(View.INVISIBLE);
            setTitleView(0);
        }
    }

    /**
     * Type 0 also updates the tags and calls isShowQunfa. Type 1 updates the tags and colours but
     * leaves ly to the caller.
     */
    private void setTitleView(int type) {
        if (type == 0) {
            tvLeft.setTag(true);
            tvRight.setTag(false);

            tvLeft.setBackgroundResource(R.drawable.pic_msg_front);
            tvLeft.setTextColor(getResources().getColor(R.color.wihte));

            tvRight.setBackgroundResource(R.drawable.pic_msg_front_bg);
            tvRight.setTextColor(getResources().getColor(R.color.app_oringe));
            isShowQunfa();
        }
        if (type == 1) {
            tvLeft.setTag(false);
            tvRight.setTag(true);

            tvRight.setBackgroundResource(R.drawable.pic_msg_front);
            tvRight.setTextColor(getResources().getColor(R.color.wihte));

            tvLeft.setBackgroundResource(R.drawable.pic_msg_front_bg);
            tvLeft.setTextColor(getResources().getColor(R.color.app_oringe));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the delivery list only when the confirm-send screen reports success.
        if (requestCode == StartActivityUtils.REQUEST_SURE_SEND && resultCode == StartActivityUtils.SUCCESS) {
            getSendItems();
        }
    }
    PullToRefreshListView listView;
    View vTitleMidle, tvSendTop;
    SendManagerAdapter sendAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left_work:
                send2ServerForIsWork();
                break;
            case R.id.layout_right_work:
                // Only in pickup mode: it passes the orders currently held by the page-2
                // fragment's adapter to the group-message screen.
                if (mType == 0) {
                    GetFragment gf = (GetFragment) mList.get(2);
                    List<Order> orders = gf.adapter.getmInfos();
                    StartActivityUtils.startSendGroupMsg(mContext, orders, true);
                }
                break;
            case R.id.view_title_msg_left:
                // Acts only when the left tab is not already selected, so repeated taps do
                // nothing.
                if (!(Boolean) v.getTag()) {
                    ly.setVisibility(View.GONE);
                    mType = 0;
                    pager.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.VISIBLE);
                    tvSendTop.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    ivTitleRight.setVisibility(View.INVISIBLE);
                    setTitleView(0);
                }
                break;
            case R.id.view_title_msg_right:
                // Ignored while off duty, so delivery mode cannot be entered until the duty toggle
                // succeeds.
                if (ContactUtils.isWork) {
                    ly.setVisibility(View.INVISIBLE);
                    mType = 1;
                    pager.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                    tvSendTop.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    ivTitleRight.setVisibility(View.VISIBLE);
                    setTitleView(1);
                }
                break;
            case R.id.iv_right:
                startActivity(new Intent(mContext,NewMessageActivity.class));
                break;
        }
    }

    private void sendGroupMsgNow() {
        // In delivery mode this does nothing; in pickup mode the page-2 fragment performs the
        // send.
        if (mType == 0) {
            GetFragment gf = (GetFragment) mList.get(2);
            gf.sendGroupMsg();
        }
    }

    private void goneSendGroupMsgView() {
        // Restores the normal title bar. In pickup mode it also re-enables swiping, shows the
        // indicator and tells the page-2 fragment to leave group-message mode.
        if (mType == 0) {
            pager.setCanScroll(true);
            topTitle.setVisibility(View.GONE);
            vTitleMidle.setVisibility(View.VISIBLE);
            linWork.setVisibility(View.VISIBLE);
            ly.setVisibility(View.VISIBLE);
            tvTitleRight.setVisibility(View.GONE);
            //自定义标题的左边按钮
            topLeftImageView.setVisibility(View.GONE);
            indicator.setVisibility(View.VISIBLE);
            GetFragment gf = (GetFragment) mList.get(2);
            gf.goneSendGroupMsgView();
        } else {
            topTitle.setVisibility(View.GONE);
            vTitleMidle.setVisibility(View.VISIBLE);
            linWork.setVisibility(View.VISIBLE);
            ly.setVisibility(View.VISIBLE);
            tvTitleRight.setVisibility(View.GONE);
            //自定义标题的左边按钮
            topLeftImageView.setVisibility(View.GONE);
        }
    }

    private void goSendGroupMsgView() {
        // Enters group-message mode: swiping is locked, the plain title shows a 确定 button and the
        // left image, and the duty toggle, ly and indicator are hidden.
        if (mType == 0) {
            pager.setCanScroll(false);
            topTitle.setVisibility(View.VISIBLE);
            vTitleMidle.setVisibility(View.GONE);
            linWork.setVisibility(View.INVISIBLE);
            ly.setVisibility(View.INVISIBLE);
            tvTitleRight.setVisibility(View.VISIBLE);
            tvTitleRight.setText("确定");
            //自定义标题的左边按钮
            topLeftImageView.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.GONE);
            GetFragment gf = (GetFragment) mList.get(2);
            gf.setSendGroupMsgView();

        } else {
            topTitle.setVisibility(View.VISIBLE);
            vTitleMidle.setVisibility(View.GONE);
            linWork.setVisibility(View.INVISIBLE);
            ly.setVisibility(View.INVISIBLE);
            tvTitleRight.setVisibility(View.VISIBLE);
            tvTitleRight.setText("确定");
            //自定义标题的左边按钮
            topLeftImageView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Uses the same key as initChild, so the bus drops this handler before the activity goes
        // away.
        Contants.eventBus.remove("mainOne");
        super.onDestroy();
    }

    class AppAdapter extends FragmentStatePagerAdapter {

        public AppAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page rebuild through getItem whenever the adapter is
            // notified of a change.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            // The count comes from CONTENT, while getItem indexes mList by the same positions, so
            // both must keep four entries.
            return CONTENT.length;
        }
    }

    protected void noticeFragRefresh(int index) {
        // Accepts only 1 to 3. Index 0 (the first page) and anything 4 or above are ignored.
        if (index >= 4 || index <= 0) {
            return;
        }
        // For example, index 2 selects the third fragment, whose "type" argument is 3, and reloads
        // it from the server with that type.
        GetFragment frag = (GetFragment) mList.get(index);
        if (frag != null) {
            int type = frag.getArguments().getInt("type");
            frag.getInfoFromServer(type);
        }
    }
}
