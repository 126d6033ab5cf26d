/*
 * Composes an SMS to one or more phone numbers and sends it through MyHttpTask.sendSms. The number
 * fields live in two parallel structures: phonesLin holds the row views and phonesEdViews the
 * matching EditTexts. edPhone stays at list index 0, and added rows are inserted before
 * phonesLin's last child, so child i maps to list entry i + 1. Templates fetched from the server
 * fill addressLin, and a tapped template or a text picked on the cached-SMS screen is copied into
 * edSms. A tracking number from edNum is sent only when one row exists, and sent texts are cached
 * locally as a JSON list of at most six.
 */
package com.alderia.kdyg.service.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.MyHttpTask;
import com.alderia.kdyg.service.interfaces.CallBack;
import com.alderia.kdyg.service.model.SmsTempModel;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.DialogUtils;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 * 新建短信
 */
public class NewMessageActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * ACache keys for two JSON string lists that are read in parallel, matched by index.
	 */
	public static String ACACHE_KEY_OF_SMS = "smss";
	public static String ACACHE_KEY_OF_SMS_PHONE = "smss_phone";

	
	EditText edNum, edPhone;
	AutoCompleteTextView  edSms;
	
	Handler handler;
	LinearLayout phonesLin;
	LinearLayout addressLin;
	LayoutInflater inflater;

	String username, usernumber;
	List<SmsTempModel> sendItemsFromHttp;
	List<EditText> phonesEdViews=new ArrayList<EditText>();
	
	
	/**
	 * Each template view carries its final text as its tag, so a tap copies that text straight
	 * into the message field.
	 */
	View.OnClickListener onClickListenerSmss=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String content=(String) v.getTag();
			edSms.setText(content);
		}
	};
	
	
	View.OnClickListener onClickListenerPhones=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The delete icon's tag is its whole row, set when the row is built. The row's
			// position in phonesLin therefore picks the EditText one place later in phonesEdViews,
			// because index 0 there is edPhone.
			View view=(View) v.getTag();
			
			int index = phonesLin.indexOfChild(view);
			phonesEdViews.remove(index+1);
			phonesLin.removeView(view);
		}
	};
	
	
	
	List<String> phoneStrs=new ArrayList<String>();

	@Override
	protected String getPageTitle() {
		return "新建短信";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_new_message;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
		handler = new Handler();
		inflater = LayoutInflater.from(mContext);
		
		addressLin = (LinearLayout) findViewById(R.id.address_lin);
		phonesLin = (LinearLayout) findViewById(R.id.lin_phones);
		
		findViewById(R.id.imageView1).setOnClickListener(this);
		findViewById(R.id.imageView2).setOnClickListener(this);
		findViewById(R.id.imageView3).setOnClickListener(this);
		findViewById(R.id.view_text_commit_2).setOnClickListener(this);

		edNum = (EditText) findViewById(R.id.view_text_1);
		edPhone = (EditText) findViewById(R.id.view_text_2);
		phonesEdViews.add(edPhone);
		edSms = (AutoCompleteTextView) findViewById(R.id.view_text_3);
		// Templates arrive asynchronously, and setMsgsView runs only once the callback delivers
		// the list.
		MyHttpTask.getMsgsModel(mContext, new CallBack() {

			@Override
			public Object callBack(Object value) {
				sendItemsFromHttp = (List<SmsTempModel>) value;
				setMsgsView();
				return null;
			}
		});
	}

	private void cacheSms(String content, String phone) {
		String js = ACache.get(mContext).getAsString(ACACHE_KEY_OF_SMS);
		
		List<String> smsList;
		if (js != null) {
			smsList = JSON.parseArray(js, String.class);
		} else {
			smsList = new ArrayList<String>();
		}
		// Removing an existing copy first moves a resent text to the front instead of storing it
		// twice. Example: with six cached texts and a new one, the last is dropped and the new one
		// inserted at index 0, so the size stays at six.
		smsList.remove(content);
		if (smsList.size() < 6) {
			smsList.add(0, content);
		} else {
			smsList.remove(smsList.size() - 1);
			smsList.add(0, content);
		}

		//存文本
		ACache.get(mContext).put(ACACHE_KEY_OF_SMS, JSON.toJSONString(smsList));
		
	}

	private String getPhoneBySMSContent(String content) {
		String phone;
		String js = ACache.get(mContext).getAsString(ACACHE_KEY_OF_SMS);
		String jsPhone = ACache.get(mContext).getAsString(
				ACACHE_KEY_OF_SMS_PHONE);
		List<String> smsList;
		if (js != null) {
			smsList = JSON.parseArray(js, String.class);
		} else {
			smsList = new ArrayList<String>();
		}
		List<String> smsListPhone;
		if (jsPhone != null) {
			smsListPhone = JSON.parseArray(jsPhone, String.class);
		} else {
			smsListPhone = new ArrayList<String>();
		}
		// A text's index in the SMS list picks its phone from the phone list at the same index; a
		// text not in the cache gives "".
		if (smsList.contains(content)) {
			int index = smsList.indexOf(content);
			phone = smsListPhone.get(index);
		} else {
			phone = "";
		}
		return phone;
	}

	protected void setMsgsView() {
		for (SmsTempModel sm : sendItemsFromHttp) {
			int index = sendItemsFromHttp.indexOf(sm);
			View v = inflater.inflate(R.layout.item_sms, null);
			TextView tv = (TextView) v.findViewById(R.id.view_text);
			String s=sm.getTempContent();
		    // "**" becomes the logged-in user's phone and "##" the company name, so Contants.user
		    // must be set before the templates arrive.
		    s=s.replace("**", Contants.user.getPhone());
		    s=s.replace("##", Contants.user.getCompanyName());
			tv.setText(s);
			v.setTag(s);
			v.setOnClickListener(onClickListenerSmss);
			addressLin.addView(v);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imageView1:// 扫码
			// A tracking number can go to only one contact, so scanning is refused once more than
			// one row exists.
			if(getPhonesCount()>1){
				T.showShort(mContext, "填写单号，只支持发送一个联系人");
			}else{
				StartActivityUtils.startScanPayForSms(mContext);
			}
			break;

		case R.id.imageView2:// 新增号码
			if (!TextUtils.isEmpty(edNum.getText())&&getPhonesCount()>=1) {
				T.showShort(mContext, "填写单号，只支持发送一个联系人");
			} else {
				
				// Caps the rows at 20. The new row goes before the last child, and a number
				// already typed in edPhone is moved into it and edPhone cleared, so edPhone stays
				// free for the next number.
				if(getPhonesCount()<20){
					View view= inflater.inflate(R.layout.item_phone, null);
					EditText ed=(EditText) view.findViewById(R.id.view_text);
					View im = view.findViewById(R.id.imageView3);
					im.setTag(view);
					im.setOnClickListener(onClickListenerPhones);
					phonesEdViews.add(ed);
					phonesLin.addView(view,phonesLin.getChildCount()-1); // 添加到父View
					if(!TextUtils.isEmpty(edPhone.getText())){
						ed.setText(edPhone.getText());
						ed.setSelection(ed.getText().length());
						edPhone.setText("");
					}
				}else{
					T.showShort(mContext, "最多选择20个联系人");
				}
				
			}
			break;

		case R.id.imageView3:// 短信
			StartActivityUtils.startSmsCache(mContext);
			break;

		case R.id.view_text_commit_2:// 提交
			checkAndSendServer();
			break;
		}
	}

	private void checkAndSendServer() {
		if (TextUtils.isEmpty(edSms.getText())) {
			T.showShort(mContext, "短信内容不能为空");
		} else {
			// The text is cached before the contact check below, so it is remembered even when
			// sending is refused for lack of a number.
			cacheSms(edSms.getText().toString(), edPhone.getText().toString());
			if (!TextUtils.isEmpty(edNum.getText())&&getPhonesCount()>1) {
				T.showLong(mContext, "注意,群发短信，填写单号内容将无效!");
			}
			
			String number = null;
			// number stays null for a group send, so the tracking number is dropped, as the
			// warning above says.
			if(getPhonesCount()<=1){
				number = edNum.getText().toString();
			}
			// Non-empty fields are joined with a trailing comma; fields 111 and 222 give
			// "111,222,", and empty rows are skipped.
			String phones = getPhones();
			// Sending is refused only when edPhone is empty and no rows were added; with added
			// rows, even empty ones, the request goes out.
			if (TextUtils.isEmpty(edPhone.getText())&&phonesEdViews.size()==1) {
				T.showShort(mContext, "联系人不能为空");
			} else {
				MyHttpTask.sendSms(mContext, edSms.getText().toString(), phones,
						number, new CallBack() {

							@Override
							public Object callBack(Object value) {
								boolean success = (Boolean) value;
								if (success) {
									final Dialog dia = DialogUtils.getTextDl(
											mContext, "发送成功", true);
									// After 2000 ms the success dialog closes and the number rows
									// reset; a failed send shows nothing.
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											dia.dismiss();
											removePhonesView();
										}
									}, 2000);
								}
								return null;
							}
						});
			}

		}
	}
	

	private void removePhonesView() {
		// 只保留最后那个
		while(phonesLin.getChildCount()>1){
			View v =phonesLin.getChildAt(0);
			phonesLin.removeView(v);
			phonesEdViews.remove(phonesEdViews.size()-1);
		}
		phonesEdViews.get(0).setText("");
	}
	

	private String getPhones() {
		StringBuffer sb = new StringBuffer();
		for(EditText ed:phonesEdViews){
			if(!TextUtils.isEmpty(ed.getText())){
				sb.append(ed.getText()).append(",");
			}
		}
		return sb.toString();
	}

	private int getPhonesCount() {
		// Counts the child views of phonesLin rather than filled-in numbers, so empty rows count
		// too.
		return phonesLin.getChildCount();
	}

	
	/**
	 * 接受返回数据：单号 和 短信
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled screen, leaves the fields untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// REQUEST_SMS returns the tracking number in "num". REQUEST_SMS_CACHE returns the text in
			// "sms".
			case StartActivityUtils.REQUEST_SMS:
				String num = data.getStringExtra("num");
				edNum.setText(num);
				edNum.setSelection(edNum.getText().length());
				break;
			case StartActivityUtils.REQUEST_SMS_CACHE:
				String sms = data.getStringExtra("sms");
				edSms.setText(sms);
				edSms.setSelection(edSms.getText().length());
				break;

			default:
				break;
			}
		}
	}
}
