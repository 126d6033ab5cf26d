/*
 * Serves three password forms chosen by the "type" intent extra: setting a withdrawal password,
 * changing the withdrawal password, or changing the login password. initChild adjusts the title
 * and hides the old-password row for the set form. The commit button runs tryAnd2Server, which
 * validates the three fields and then calls the request method for the current type. Each request
 * passes the passwords through MyMethods.getMD5, sends them with the token from Contants.getRegId,
 * and acts only when the response is OK.
 */
package com.alderia.kdyg.service.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangeMyPswActivity extends BaseActivity {
    /**
     * Values of the "type" extra: TYPE_1 sets a withdrawal password, TYPE_2 changes it, and TYPE_3
     * changes the login password.
     */
    public static final int TYPE_1 = 0;
    public static final int TYPE_2 = 1;
    public static final int TYPE_3 = 2;

    EditText ed1;
    EditText ed2;
    EditText ed3;
    TextView tvCommit;

    private int mType;

    @Override
    protected String getPageTitle() {

        return "修改登录密码";
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_change_my_psw;
    }

    @Override
    protected void initChild(Bundle savedInstanceState) {
        // A missing extra falls back to TYPE_1, the set-withdrawal-password form.
        mType = getIntent().getIntExtra("type", TYPE_1);
        tvCommit = (TextView) findViewById(R.id.view_text_commit);
        ed1 = (EditText) findViewById(R.id.view_edit_1);
        ed2 = (EditText) findViewById(R.id.view_edit_2);
        ed3 = (EditText) findViewById(R.id.view_edit_3);

        switch (mType) {
            case TYPE_1:
                // Setting a first withdrawal password needs no old one, so its row is hidden and
                // tryAnd2Server skips that check.
                findViewById(R.id.layout_rl_1).setVisibility(View.GONE);
                topTitle.setText("设置提现密码");
                tvCommit.setText("确定");
                break;
            case TYPE_3:
                topTitle.setText("修改登录密码");
                break;
            case TYPE_2:
                topTitle.setText("修改提现密码");
                break;
            // Unknown types keep the title from getPageTitle and the layout's button text.
            default:
                break;
        }
        tvCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tryAnd2Server();
            }
        });

    }


    protected void tryAnd2Server() {
        // Checks run in order and stop at the first failure: the old password (except for TYPE_1),
        // a non-empty new password, then a confirmation equal to the new one. An empty
        // confirmation fails the last check.
        if ((mType != TYPE_1) && (TextUtils.isEmpty(ed1.getText()))) {
            T.showShort(mContext, "原密码不能为空");
        } else if (TextUtils.isEmpty(ed2.getText())) {
            T.showShort(mContext, "新密码不能为空");
        } else if (!ed2.getText().toString()
                .equals(ed3.getText().toString())) {
            T.showShort(mContext, "密码不一致");
        } else {
            switch (mType) {
                case TYPE_1:
                    setPsw();
                    break;
                case TYPE_2:
                    updatePsw();
                    break;
                case TYPE_3:
                    send2Server();
                    break;
                // Unknown types pass validation but send nothing.
                default:
                    break;
            }
        }

    }

    private void setPsw() {
        MyHttpUtils httpUtils = new MyHttpUtils(mContext);

        Map<String, String> params = new HashMap<String, String>();
        params.put(
                "token",
                Contants.getRegId(mContext));
        // Both fields carry the new password from ed2; the confirmation in ed3 was already checked
        // equal.
        params.put("password1", MyMethods.getMD5(ed2.getText().toString()));
        params.put("password2", MyMethods.getMD5(ed2.getText().toString()));
        httpUtils.doPost(
                "http://203.0.113.1:8088/expressage_api/rbac/sys/expressageCourier/setPayPassword",
                params, new MyHttpUtils.HttpCallback() {

                    @Override
                    public void over(ResponseModel response) {
                        if (response.isOk()) {
                            // On success the cached user is marked as having a withdrawal password
                            // and saved again under the "user" key.
                            Contants.user.setIsPayp("1");
                            ACache.get(mContext).put("user", Contants.user);
                            T.showShort(mContext, "设置成功");
                            AppManager.getInstance().finishActivity((Activity) mContext);
                        }
                    }
                }, true, true);

    }

    private void updatePsw() {
        MyHttpUtils httpUtils = new MyHttpUtils(mContext);

        Map<String, String> params = new HashMap<String, String>();
        params.put(
                "token",
                Contants.getRegId(mContext));
        // The old password comes from ed1 and the new one from ed2, both passed through getMD5.
        params.put("password", MyMethods.getMD5(ed1.getText().toString()));
        params.put("newPassword", MyMethods.getMD5(ed2.getText().toString()));
        httpUtils.doPost(
                "http://203.0.113.1:8088/expressage_api/rbac/sys/expressageCourier/updatePayPassword",
                params, new MyHttpUtils.HttpCallback() {

                    @Override
                    public void over(ResponseModel response) {
                        if (response.isOk()) {

                            T.showShort(mContext, "修改成功");
                            AppManager.getInstance().finishActivity((Activity) mContext);
                        }
                    }
                }, true, true);

    }


    private void send2Server() {
        MyHttpUtils httpUtils = new MyHttpUtils(mContext);

        Map<String, String> params = new HashMap<String, String>();
        params.put(
                "token",
                Contants.getRegId(mContext));
        params.put("password", MyMethods.getMD5(ed1.getText().toString()));
        // "type" is fixed to "2" for the login-password change.
        params.put("type", "2");
        params.put("newPassword", MyMethods.getMD5(ed2.getText().toString()));
        httpUtils.doPost(
                "http://203.0.113.1:8088/expressage_api/rbac/sys/expressageUser/updatePassword",
                params, new MyHttpUtils.HttpCallback() {

                    @Override
                    public void over(ResponseModel response) {
                        if (response.isOk()) {

                            T.showShort(mContext, "修改成功");
                            // A successful login-password change signs the user out. The user is
                            // cleared and written back under the "user" key, every activity
                            // tracked by AppManager is finished, and the sign-in screen is opened.
                            Contants.user = null;
                            ACache.get(mContext).put("user", Contants.user);
                            AppManager.getInstance().finishActivities();
                            StartActivityUtils.startSignIn(mContext);
                        }
                    }
                }, true, true);

    }


}
