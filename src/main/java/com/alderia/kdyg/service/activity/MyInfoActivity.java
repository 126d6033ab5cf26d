/*
 * Lets the logged-in courier edit their profile. It fills the fields from the shared
 * Contants.user, loads the company's branches from the server into a spinner whose first entry is
 * a placeholder prompt, and on save posts a token, the name and an optional branch id. A
 * successful save updates the shared user and its "user" cache entry, returns the new user to the
 * caller as the activity result and finishes the screen. The bank card row opens a separate
 * screen, and onResume refreshes the card number shown on return.
 */
package com.alderia.kdyg.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.model.Branch;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.model.User;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;
import com.alderia.kdyg.service.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInfoActivity extends BaseActivity {

    EditText ed1, ed2,ed3;
    TextView ed4;
    LinearLayout lin4;
    TextView tvCommit;
    Spinner spinner;


    /**
     * Spinner position p corresponds to mBranchs.get(p - 1), because position 0 is the
     * placeholder; stays null until a branch load succeeds.
     */
    List<Branch> mBranchs;


    @Override
    protected String getPageTitle() {
        return "编辑";
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_my_infos;
    }

    @Override
    protected void initChild(Bundle savedInstanceState) {
        ed1 = (EditText) findViewById(R.id.view_edit_1);
        ed2 = (EditText) findViewById(R.id.view_edit_2);
        ed3 = (EditText) findViewById(R.id.view_edit_3);
        ed4 = (TextView) findViewById(R.id.view_edit_4);
        tvCommit = (TextView) findViewById(R.id.tv_title_right);
        spinner = (Spinner) findViewById(R.id.view_spinner);
        lin4 = (LinearLayout) findViewById(R.id.layout_lin_4);

        tvCommit.setText("保存");
        tvCommit.setVisibility(View.VISIBLE);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAndCommit();
            }
        });
        lin4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startUpdateBankCard(mContext);
            }
        });

        // setView skips filling when the shared user is null; the loading state is shown before
        // the branch request so its callback can clear or replace it.
        setView(Contants.user);
        onLoading();
        getYinyeInfoFromServer();
    }

    private void setView(User user) {
        // Company and phone are display-only here, yet tryAndCommit still requires them to be
        // non-empty.
        ed2.setEnabled(false);
        ed3.setEnabled(false);
        if (user != null) {
            ViewUtils.setEdText(ed1, user.getCourierName());
            ViewUtils.setEdText(ed2, user.getCompanyName());
            ViewUtils.setEdText(ed3, user.getPhone());
            ViewUtils.setTvText(ed4, user.getBankNum());
        }
    }

    /**
     * Scans every branch and keeps the last index whose name equals the user's branch name, so
     * duplicates resolve to the later one; returns -1 for an empty name or no match. Example:
     * branches [A, B] and user branch B give 1.
     */
    private int getBranchPos() {
        String branchName = Contants.user.getBranchName();
        int c = -1;
        if (TextUtils.isEmpty(branchName)) {
            return -1;
        }
        for (int i = 0; i < mBranchs.size(); i++) {
            if (mBranchs.get(i).getBranchName().equals(branchName)) {
                c = i;
            }
        }
        return c;
    }

    private void getYinyeInfoFromServer() {
        MyHttpUtils httpUtils = new MyHttpUtils(mContext);
        Map<String, String> map = new HashMap<String, String>();
        map.put("baseId", "getBranchByCompanyId");
        // Without a user the company id parameter is simply left out of the request.
        if(Contants.user != null) {
            map.put("paramenter1", Contants.user.getCompanyId());
        }
        httpUtils.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/sysBase/testBase", map,
                new MyHttpUtils.HttpCallback() {
                    @Override
                    public void over(ResponseModel responseModel) {
                        // Success parses the response as a Branch array; failure shows a retry
                        // view whose click reruns this same request.
                        if (responseModel.isOk()) {
                            List<Branch> branchs = JSON.parseArray(
                                    responseModel.getResponse().toString(),
                                    Branch.class);
                            setBranch(branchs);
                            onLoaded();
                        } else
                            onLoadFailed(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getYinyeInfoFromServer();
                                }
                            }, null);
                    }
                }, true, true);
    }

    protected void setBranch(List<Branch> branchs) {
        if (branchs == null)
            branchs = new ArrayList<Branch>();
        mBranchs = branchs;
        // One extra slot so index 0 holds the prompt and branch i sits at i + 1.
        String[] names = new String[branchs.size() + 1];
        names[0] = "选择营业网点";
        for (int i = 0; i < branchs.size(); i++) {
            names[i + 1] = branchs.get(i).getBranchName();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                R.layout.item_my_spinner_tv_big_and_black, names);
        this.spinner.setAdapter(adapter);
        // A result of -1 selects the prompt at 0. Example: three branches with a match at index 2
        // select position 3, which is within names' length of 4.
        int branchPos = getBranchPos();
        if (branchPos + 1 < names.length)
            this.spinner.setSelection(branchPos + 1);

    }

    /**
     * Branch id picked at submit time; null means the prompt is still selected, so no branchId is
     * sent.
     */
    String wangdian;
    protected void tryAndCommit() {
        if (TextUtils.isEmpty(ed1.getText())) {
            T.showShort(mContext, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(ed2.getText())) {
            T.showShort(mContext, "所属公司不能为空");
            return;
        }
        // Position 0 is the prompt; any other position maps back through the minus-one offset.
        int p = spinner.getSelectedItemPosition();
        if(p != 0){
            wangdian = mBranchs.get(p-1).getBranchId();
        }else{
            wangdian = null;
        }
        if (TextUtils.isEmpty(ed3.getText())) {
            T.showShort(mContext, "手机号码不能为空");
            return;
        }
        commit();
    }

    private void commit(){
        MyHttpUtils httpUtils = new MyHttpUtils(mContext);
        Map<String,String> map = new HashMap<String,String>();
        map.put("token",Contants.getRegId(mContext));
        map.put("courierName",ed1.getText().toString());
        if (wangdian != null) {
            map.put("branchId", wangdian);
        }
        httpUtils.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/expressageCourier/updateCourierInformation", map, new MyHttpUtils.HttpCallback() {
            @Override
            public void over(ResponseModel responseModel) {
                if(responseModel.isOk()){
                    User user = JSON.parseObject(responseModel.getResponse().toString(),User.class);
                    // The branch name is recomputed from the current selection; the prompt gives
                    // -1, leaving branchName null and clearing the stored branch name.
                    int p = spinner.getSelectedItemPosition()-1;
                    String branchName = null;
                    if(p >= 0 && p < mBranchs.size()){
                        branchName = mBranchs.get(p).getBranchName();
                    }
                    // Only courier name and branch name are copied into the shared user before it
                    // is cached, so later reads of Contants.user or the cache see the edit.
                    Contants.user.setCourierName(user.getCourierName());
                    Contants.user.setBranchName(branchName);
                    ACache.get(mContext).put("user", Contants.user);
                    // The parsed user also gets the branch name before going back to the caller in
                    // the result intent under "user".
                    user.setBranchName(branchName);
                    Intent data = new Intent();
                    data.putExtra("user", user);
                    MyInfoActivity.this.setResult(StartActivityUtils.SUCCESS, data);
                    // A response that is not ok does nothing here, leaving the screen open for
                    // another try.
                    AppManager.getInstance().finishActivity((Activity) mContext);
                    return;
                }

            }
        },true,true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a bank number changed on the bank card screen opened from lin4.
        if (Contants.user != null)
            ViewUtils.setTvText(ed4, Contants.user.getBankNum());
    }
}
