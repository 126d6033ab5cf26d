/*
 * Runs the withdrawal screen. Tapping the first row opens a bank-card picker, and the chosen card
 * comes back through the static StartActivityUtils.bankCard field, which onResume reads and
 * setView displays. The commit button checks the card, the real name and the pay-password flag,
 * then asks for the withdrawal password in a dialog. commit posts the card and the MD5 hash of the
 * password. On success it shows a dialog, sets the cached balance to "0", and closes the host
 * activity 1500 ms later. onDestroy clears the static card so the next visit starts empty.
 */
package com.alderia.kdyg.service.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.BankCard;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.DialogUtils;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;

import java.util.HashMap;
import java.util.Map;

public class GetMoneyFragment extends BaseFragment
{

	LinearLayout lin1, lin2;
	Button bt;
	TextView tv, tv1, tv2;
	/**
	 * Stays null until setView receives a picked card; the commit button refuses to continue while
	 * it is null.
	 */
	BankCard mBankCard;
	Handler handler;
	/**
	 * Holds the text typed in the password dialog, and commit reads it.
	 */
	private String psw;

	@Override
	protected int getContentRes()
	{
		return R.layout.fragment_get_money;
	}

	@Override
	protected void init(View v)
	{
		// Bound to the thread that runs init; it is only used to delay closing the screen after a
		// successful request.
		handler = new Handler();
		lin1 = (LinearLayout) v.findViewById(R.id.layout_lin_1);
		lin2 = (LinearLayout) v.findViewById(R.id.layout_lin_2);
		bt = (Button) v.findViewById(R.id.view_bt_commit);
		tv = (TextView) v.findViewById(R.id.view_text_1);
		tv1 = (TextView) v.findViewById(R.id.view_text_2);
		tv2 = (TextView) v.findViewById(R.id.view_text_3);
		lin1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The selection is not returned here: the picker leaves it in
				// StartActivityUtils.bankCard, and onResume displays it.
				StartActivityUtils.startPicBankCard(mContext);
			}
		});
		bt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The checks run in a fixed order: card chosen, real name present, pay-password
				// flag equal to "1". Only when all three pass is the password dialog shown. The
				// last two failures also open the screen where the missing data can be entered.
				if (mBankCard == null)
				{
					T.showShort(mContext, "请选择银行卡");
				} else
				{
					String s = Contants.user.getCourierName();
					String is = Contants.user.getIsPayp();
					if (TextUtils.isEmpty(s))
					{

						T.showShort(mContext, "提现需个人真实姓名，请先完善个人资料！");
						StartActivityUtils.startMyInfo(mContext);
					} else if (!"1".equals(is))
					{

						T.showShort(mContext, "请先设置提现密码!");
						StartActivityUtils.startChangeMyPsw(mContext, 0);
					} else
					{
						noticeInputPsw();
					}
				}
			}

		});
	}

	/**
	 * Builds a dialog that cannot be dismissed by back or outside taps. The positive button copies
	 * the typed text into psw and calls commit with the current card; the negative button only
	 * closes the dialog.
	 */
	protected void noticeInputPsw()
	{
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_ed, null);
		final EditText txt = (EditText) view.findViewById(R.id.editText1);
		AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setIcon(R.drawable.ic_launcher);
		build.setTitle("请输入提现密码");
		build.setCancelable(false);
		build.setIcon(R.drawable.ic_app);
		build.setView(view);
		build.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				psw = txt.getText().toString();
				commit(mBankCard);
			}
		});
		build.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});
		build.show();
	}

	protected void commit(BankCard b)
	{
		// An empty password shows a toast and sends nothing.
		if (TextUtils.isEmpty(psw))
		{
			T.showShort(mContext, "密码不能为空");
		} else
		{
			MyHttpUtils h = new MyHttpUtils(mContext);
			Map<String, String> m = new HashMap<String, String>();
			m.put("token", Contants.getRegId(mContext));
			m.put("bankName", b.getBankName());
			m.put("bankCode", b.getCodeNumber());
			// Only the MD5 hash of the password is sent, never the raw text.
			m.put("payPassword", MyMethods.getMD5(psw));
			h.doPost("http://203.0.113.1:8088/expressage_api/rbac/sys/expressageCourier/withdrawDeposit", m, new MyHttpUtils.HttpCallback()
			{
				@Override
				public void over(ResponseModel rm)
				{
					if (rm.isOk())
					{
						// The local balance is set to "0" without a new fetch from the server.
						// After 1500 ms the dialog closes and the activity is finished; the cast
						// requires mContext to be an Activity.
						final Dialog dl = DialogUtils.getTextWithPicDl(mContext, "恭喜您已成功提交提现申请，请耐心等待审核!", true);
						Contants.user.setBalance("0");
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								dl.dismiss();
								AppManager.getInstance().finishActivity((Activity) mContext);
							}
						}, 1500);

					}
				}
			}, true, true);
		}
	}

	@Override
	protected void reviewState(Bundle savedInstanceState)
	{

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Without this, the next time the screen opened, onResume would show the card picked in an
		// earlier visit.
		StartActivityUtils.bankCard = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// onResume also runs when the picker returns, which is how a new selection appears.
		if (StartActivityUtils.bankCard != null)
		{
			setView(StartActivityUtils.bankCard);
		}
	}

	private void setView(BankCard bankCard)
	{
		if (bankCard != null)
		{
			mBankCard = bankCard;
			// Hides the placeholder text and shows the row with the bank name and card number.
			tv.setVisibility(View.GONE);
			lin2.setVisibility(View.VISIBLE);
			tv1.setText(bankCard.getBankName());
			tv2.setText(bankCard.getCodeNumber());
		}
	}
}
