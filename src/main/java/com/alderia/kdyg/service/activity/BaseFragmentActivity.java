/*
 * Builds the same frame as BaseActivity on FragmentActivity, so subclasses can host
 * support-library fragments. onCreate adds the title bar, the loading and load-failed views and
 * the subclass layout from getContentRes. It then registers with AppManager, runs xUtils injection
 * and calls initChild. Unlike BaseActivity it never calls goneSetting itself, so the top-right
 * icon stays visible unless the subclass hides it, and it does not hide the keyboard on touch.
 */
package com.alderia.kdyg.service.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.MainActivity;
import com.alderia.kdyg.service.R;

public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * 当前页面标题的TextView
     */
    protected TextView topTitle;
    /**
     * 当前页面左上角返回按钮
     */
    protected ImageView topLeftImageView;
    /**
     * 当前页面右上角菜单按钮
     */
    protected ImageView topRightView;
    /**
     * 公用Context,方便使用
     */
    protected Context mContext;

    /**
     * Shown in place of the content while loading or after a failure, switched by onLoading,
     * onLoaded and onLoadFailed.
     */
    private TextView loadingView, loadFailedView;

    /**
     * 当子类继承BaseFragmentActivity时,实现此方法以完成自己页面的初始化
     */
    protected abstract void initChild(Bundle savedInstanceState);

    /**
     * @return 加载Activity主体内容布局的ResId
     */
    protected abstract int getContentRes();

    /**
     * @return 获得标题需要显示的文字
     */
    protected abstract String getPageTitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //强制竖屏

        setContentView(R.layout.activity_base);
        AppManager.getInstance().addActivity(this);
        mContext = this;

        loadingView = (TextView) findViewById(R.id.view_loading);
        loadFailedView = (TextView) findViewById(R.id.view_load_fail);

        // Inflated without a parent, then added to layout_base_content filling it in both
        // directions.
        View childView = LayoutInflater.from(this).inflate(getContentRes(),
                null);
        childView.setBackgroundResource(R.color.app_bg);
        FrameLayout mLayout = (FrameLayout) findViewById(R.id.layout_base_content);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayout.addView(childView, fl);

        topTitle = (TextView) findViewById(R.id.tx_base_title);// 标题文字
        topRightView = (ImageView) findViewById(R.id.iv_right);
        topLeftImageView = (ImageView) findViewById(R.id.iv_base_back);// 返回按钮

        // An empty or null title keeps the text already in the base layout.
        String title = getPageTitle();
        if (!TextUtils.isEmpty(title)) {
            topTitle.setText(title);
        }
        topLeftImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackButtonClicked(v);// 触发返回click事件
            }
        });

        // Opens MainActivity; this icon stays visible because this onCreate does not call
        // goneSetting.
        topRightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseFragmentActivity.this,
                        MainActivity.class));
            }
        });

        // Views are injected before initChild so the subclass can use annotated fields during
        // setup.
        ViewUtils.inject(this);
        initChild(savedInstanceState);
    }

    protected void onBackButtonClicked(View v) {// 处理返回按钮click事件
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Besides the default back handling, AppManager is told to finish this activity.
        AppManager.getInstance().finishActivity(this);
    }

    protected void setPageTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            topTitle.setText(title);
        }
    }

    protected void onLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);
        // INVISIBLE keeps the content area's layout space while the loading view is shown.
        findViewById(R.id.layout_base_content).setVisibility(View.INVISIBLE);
    }

    protected void onLoaded() {
        loadingView.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);
        findViewById(R.id.layout_base_content).setVisibility(View.VISIBLE);
    }

    protected void onLoadFailed() {
        loadingView.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.VISIBLE);
        findViewById(R.id.layout_base_content).setVisibility(View.INVISIBLE);
    }

    /**
     * Attaches the reload listener and tag to the failed view before showing it, so tapping the
     * failure message can retry.
     */
    protected void onLoadFailed(View.OnClickListener onReloadListener, Object tag) {
        loadFailedView.setOnClickListener(onReloadListener);
        loadFailedView.setTag(tag);
        onLoadFailed();
    }

    /**
     * Subclasses must call this themselves to hide the top-right icon; it is not called
     * automatically here.
     */
    protected void goneSetting() {
        topRightView.setVisibility(View.GONE);
    }

    /**
     * Empty hooks; no dialog is shown unless a subclass overrides them.
     */
    protected void showProgresDialog() {
    }

    protected void cloesProgressDialog() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
