/*
 * Shows a menu of three password actions, each opening ChangeMyPswActivity with TYPE_1, TYPE_2 or
 * TYPE_3. The first row sets the withdrawal password and is hidden once Contants.user reports
 * isPayp as "1". onResume repeats that check, so the row disappears when the user returns after
 * setting it.
 */
package com.alderia.kdyg.service.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;

public class PswManageActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout ly1, ly2,ly3;
	@Override
	protected String getPageTitle() {
		return "密码管理";
	}
	@Override
	protected int getContentRes() {
	    return R.layout.activity_psw_manage;
	}
	@Override
	protected void initChild(Bundle savedInstanceState) {
		ly1 = (LinearLayout) findViewById(R.id.layout_lin_1);
		ly2 = (LinearLayout) findViewById(R.id.layout_lin_2);
		ly3 = (LinearLayout) findViewById(R.id.layout_lin_3);
		// A null flag is treated as not set.
		String isPString=Contants.user.getIsPayp();
		if(isPString==null){
			isPString="";
		}
		if(isPString.equals("1")){
			ly1.setVisibility(View.GONE);
		}
		ly1.setOnClickListener(this);
		ly2.setOnClickListener(this);
		ly3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_lin_1:
			// The click handler checks the flag again and shows a notice instead when it is
			// already "1".
			if(!"1".equals(Contants.user.getIsPayp())){
				StartActivityUtils.startChangeMyPsw(mContext, ChangeMyPswActivity.TYPE_1);
			}else{
				T.showShort(mContext, "您已经设置过提现密码啦,只能修改提现密码");
			}
			break;
		case R.id.layout_lin_2:
			StartActivityUtils.startChangeMyPsw(mContext, ChangeMyPswActivity.TYPE_2);
			break;
		case R.id.layout_lin_3:
			StartActivityUtils.startChangeMyPsw(mContext, ChangeMyPswActivity.TYPE_3);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if("1".equals(Contants.user.getIsPayp())){
			if(ly1!=null)ly1.setVisibility(View.GONE);
		}
	}
}
