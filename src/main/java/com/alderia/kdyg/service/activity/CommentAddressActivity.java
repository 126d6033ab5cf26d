/*
 * Shows two rows that both open the get-and-send manager screen through
 * StartActivityUtils.startGetAndSendManager, the first passing false and the second true; the
 * activity itself is the click listener for both.
 */
package com.alderia.kdyg.service.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.utils.StartActivityUtils;

/**
 * 寄件管理
 */
public class CommentAddressActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout lin1;
    LinearLayout lin2;


    @Override
    protected String getPageTitle() {
        return "记录";
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_comment_address;
    }

    @Override
    protected void initChild(Bundle savedInstanceState) {
        lin1 = (LinearLayout) findViewById(R.id.layout_lin_1);
        lin2 = (LinearLayout) findViewById(R.id.layout_lin_2);
        lin1.setOnClickListener(this);
        lin2.setOnClickListener(this);

    }

    /**
     * Dispatches on the clicked view's id; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_lin_1:
                StartActivityUtils.startGetAndSendManager(mContext, false);
                break;
            case R.id.layout_lin_2:
                StartActivityUtils.startGetAndSendManager(mContext, true);
                break;
            default:
                break;
        }
    }


}
