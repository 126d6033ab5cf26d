/*
 * Resets a password by phone number in two steps. getCode asks the server for a verification code
 * and keeps the vcode it returns, and setPassword checks the form against that stored code before
 * posting the new password. A successful code request starts a countdown on the request button,
 * run by mHandler posting delayed messages to itself, and onDestroy cancels any pending tick. The
 * order matters: setPassword passes its code check only after a getCode reply has set mCode.
 */
package com.alderia.kdyg.service.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
    EditText ed1;
    EditText ed2;
    EditText ed3;
    EditText ed4;
    TextView tvCommit;
    TextView tv1;
    /**
     * Holds the code from the last successful getCode reply and stays null until then, so
     * setPassword rejects every entry before a code has been fetched.
     */
    private String mCode;

    @Override
    protected String getPageTitle() {
        return "重置密码";
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initChild(Bundle savedInstanceState) {
        goneSetting();
        ed1 = (EditText) findViewById(R.id.view_edit_1);
        ed2 = (EditText) findViewById(R.id.view_edit_2);
        ed3 = (EditText) findViewById(R.id.view_edit_3);
        ed4 = (EditText) findViewById(R.id.view_edit_4);
        tvCommit = (TextView) findViewById(R.id.view_text_commit);
        tv1 = (TextView) findViewById(R.id.view_text_title_1);

        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPassword();
            }
        });
    }

    protected void getCode() {
        if (TextUtils.isEmpty(ed1.getText().toString())) {
            T.showShort(mContext, "手机号码不能为空");
            return;
        }
        // The format check is left to MyMethods.isPhone; the empty field is caught first so the
        // user gets the more specific message.
        if (!MyMethods.isPhone(ed1.getText().toString())) {
            T.showShort(mContext, "手机号码格式不正确");
            return;
        }
        MyHttpUtils httpUtils = new MyHttpUtils(mContext);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", ed1.getText().toString());
        params.put("type", "2");
        params.put("status", "2");
        httpUtils.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/expressageUser/smsCode", params,
                new MyHttpUtils.HttpCallback() {

            @Override
            public void over(ResponseModel response) {
                if (response.isOk()) {
                    // Starts the countdown before parsing, so the button locks even when the body
                    // fails to parse as JSON.
                    mHandler.sendEmptyMessage(HANDLE_MSG_START_TIMER);
                    JSONObject jo;
                    try {
                        jo = new JSONObject(response.getResponse().toString());
                        // optString does not throw when vcode is missing, so only malformed JSON
                        // reaches the catch.
                        mCode = jo.optString("vcode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, true, true);
    }

    protected void setPassword() {
        if (TextUtils.isEmpty(ed1.getText().toString())) {
            T.showShort(mContext, "手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(ed2.getText().toString())) {
            T.showShort(mContext, "验证码不能为空");
            return;
        }
        // The entry is checked against mCode before any request is made, and it is also sent as
        // the code parameter.
        if (!ed2.getText().toString().equals(mCode)) {
            T.showShort(mContext, "验证码错误");
            return;
        }
        if (TextUtils.isEmpty(ed3.getText().toString())) {
            T.showShort(mContext, "密码不能为空");
            return;
        }
        if (!ed3.getText().toString().equals(ed4.getText().toString())) {
            T.showShort(mContext, "密码不一致");
            return;
        }
        MyHttpUtils httpUtils = new MyHttpUtils(mContext);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", ed1.getText().toString());
        // The password is sent as the output of MyMethods.getMD5, not as typed; ed4 is used only
        // for the match check above.
        params.put("password", MyMethods.getMD5(ed3.getText().toString()));
        params.put("type", "2");
        params.put("code", ed2.getText().toString());
        httpUtils.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/expressageUser/changePassward", params,
                new MyHttpUtils.HttpCallback() {

            @Override
            public void over(ResponseModel response) {
                if (response.isOk()) {
                    // On success the entry cached under the user key is removed before the screen
                    // closes.
                    ACache.get(mContext).remove("user");
                    AppManager.getInstance().finishActivity((Activity) mContext);
                }
            }
        }, true, true);
    }

    private final int HANDLE_MSG_START_TIMER = 100;
    /**
     * Starting value of the countdown: each tick shows it and then decrements it, and it is reset
     * to 60 when the run ends. For example, 60 is shown first and 0 last, so the button stays
     * locked for 61 ticks, about 61 seconds, before the value -1 restores it.
     */
    private int timeOfGetCode = 60;
    // Counts down once per second while the code button is disabled
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            case HANDLE_MSG_START_TIMER:
                if (timeOfGetCode >= 0) {
                    // Locking the button on every tick stops a second request from restarting the
                    // count while one is already running.
                    tv1.setClickable(false);
                    tv1.setTextColor(Color.GRAY);
                    tv1.setText("(" + timeOfGetCode + ")");
                    timeOfGetCode--;
                    mHandler.sendEmptyMessageDelayed(HANDLE_MSG_START_TIMER, 1000);
                } else {
                    // The count has passed 0, so the button gets back its normal color, a retry
                    // label and its click.
                    tv1.setTextColor(getResources().getColor(R.color.app_oringe));
                    tv1.setText("重新获取");
                    tv1.setClickable(true);
                    timeOfGetCode = 60;
                }
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops the queued tick so the handler stops rescheduling itself and touching tv1 after
        // the activity is gone.
        mHandler.removeMessages(HANDLE_MSG_START_TIMER);
        super.onDestroy();
    }
}
