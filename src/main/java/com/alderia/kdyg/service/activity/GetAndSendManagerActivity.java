/*
 * Shows one of three kinds of courier records for a date range chosen with two date dialogs:
 * pickup orders, delivery deposits, or SMS messages. The intent flags pick the title and the
 * adapter in initChild, and each request's callback casts `adapter` to the type it expects.
 * Tapping the commit text checks that the start is not after the end, then posts the courier id
 * with the start day at 00:00:00 and the end day at 23:59:59. The JSON array reply is parsed into
 * model objects and handed to the adapter's setAndNotice, which replaces the list and redraws the
 * rows.
 */
package com.alderia.kdyg.service.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.model.RecordModel;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.RecodeSendModel;
import com.alderia.kdyg.service.model.RecordSmsModel;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.T;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAndSendManagerActivity  extends BaseActivity implements View.OnClickListener{

	@Override
	protected String getPageTitle() {
		return "揽收管理记录";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_get_and_send_manger;
	}
	
	BaseAdapter adapter;
	ListView listView;
	
	DatePickerDialog dialog1,dialog2;
	private int mYear,mYear2;
	private int mMonth,mMonth2;
	private int mDay,mDay2;
	TextView tvTime1,tvTime2,tvCommit;
	
	private boolean isSend;

	private boolean isSms;
	
	@Override
	protected void initChild(Bundle savedInstanceState) {
		// Both flags default to false, which gives the pickup-order view with Adapter.
		isSend = getIntent().getBooleanExtra("isSend", false);
		isSms = getIntent().getBooleanExtra("sms", false);
		Calendar calendar = Calendar.getInstance();
		
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Both range ends start at today, so a query run without picking dates covers only the
		// current day.
		mYear2 = mYear;
		mMonth2 = mMonth;
		mDay2 = mDay;
		
		listView = (ListView) findViewById(R.id.listView1);

		tvTime1 = (TextView) findViewById(R.id.view_text_1);
		tvTime2 = (TextView) findViewById(R.id.view_text_2);
		tvCommit = (TextView) findViewById(R.id.view_text_3);
		
		if(isSend) topTitle.setText("派送管理记录");

		// This runs after the send title, so the SMS title wins when both flags are set.
		if(isSms) topTitle.setText("短信记录");
		
		if(!isSend)
		adapter = new Adapter();
		else adapter = new AdapterSend();	
		// Runs after the isSend choice, so the SMS adapter replaces whichever adapter was picked
		// above.
		if(isSms)	adapter = new SmsAdapter();
		listView.setAdapter(adapter);

		tvTime1.setOnClickListener(this);
		tvTime2.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
		
		// Calendar months are 0-based, so 1 is added for display; January is 0 and is shown as 1.
		setDate(mYear,mMonth+1,mDay,tvTime1);
		setDate(mYear2,mMonth2+1,mDay2,tvTime2);

		// The dialog opens on the date held when it is built. The listener stores a 1-based month,
		// while initChild stored a 0-based one; later requests read the text field, not these
		// fields.
		dialog1 = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
		    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		        // Do something with the date chosen by the user
		    	mYear = year;
		    	mMonth = monthOfYear+1;
		    	mDay = dayOfMonth;
		    	setDate(mYear,mMonth,mDay,tvTime1);
		    }
		}, mYear, mMonth, mDay);

		dialog2 = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
		    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		        // Do something with the date chosen by the user
		    	mYear2 = year;
		    	mMonth2 = monthOfYear+1;
		    	mDay2 = dayOfMonth;
		    	setDate(mYear2,mMonth2,mDay2,tvTime2);
		    }
		}, mYear2, mMonth2, mDay2);
	}

	/**
	 * Builds year-month-day with no zero padding, so (Y, 3, 5) gives "Y-3-5". A null view is
	 * skipped.
	 */
	protected void setDate(int year,int month,int day,TextView view){
		StringBuffer text = new StringBuffer();
		text.append(year).append('-').append(month).append('-').append(day);
		if(view != null)
			view.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_text_1:
			dialog1.show();
			break;

		case R.id.view_text_2:
			dialog2.show();
			break;
			
		case R.id.view_text_3:
			tryAndCommit();
			break;
		}
	}

	private void tryAndCommit() {
		// Both ends are parsed at midnight, so a range whose start and end are the same day passes
		// the check below.
		long time = MyMethods.convert2long(tvTime1.getText()+" 00:00:00", null);
		long time2 = MyMethods.convert2long(tvTime2.getText()+" 00:00:00", null);
		
		// A start later than the end shows a toast and returns without sending any request.
		if(time > time2){
			T.showShort(mContext, "开始时间不能大于结束时间!");
			return;
		}
		
		// isSend is tested before isSms, which is the reverse of the order used to choose the
		// adapter in initChild.
		if(isSend) getDataForSend();
		else if(isSms) getSmsData();
		else getData();
	}
	/**
	 * Posts the courier id and the range to the message-record endpoint. The end time is 23:59:59
	 * so that the whole last day is included.
	 */
	private void getSmsData() {
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("courierId", Contants.user.getCourierId());
		params.put("startDate", tvTime1.getText().toString()+" 00:00:00");
		params.put("endDate", tvTime2.getText().toString()+" 23:59:59");

		httpUtils.doPost("http://203.0.113.51:8088/expressage_api/rbac/sys/expressageMessage/getMessagesRecorder", params, new MyHttpUtils.HttpCallback() {



			@Override
			public void over(ResponseModel response) {
				// A response that is not ok leaves the current list as it was.
				if(response.isOk()){
					List<RecordSmsModel> records = JSON.parseArray(response.getResponse().toString(), RecordSmsModel.class);

					// An empty result shows a toast and is still passed on, so the list is
					// cleared. A null result also clears it, because setAndNotice skips null.
					if(records != null && records.size()==0)	{
						T.showShort(mContext, "记录数为零");
					}
					((SmsAdapter) adapter).setAndNotice(records);
				}
			}
		},true,true);
	}
	
	/**
	 * Posts to the generic query endpoint: baseId names the query, and paramenter1 to paramenter3
	 * carry the courier id, the start and the end.
	 */
	private void getData() {
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("baseId", "getOrdersByToken");
		params.put("paramenter1", Contants.user.getCourierId());
		params.put("paramenter2", tvTime1.getText().toString()+" 00:00:00");
		params.put("paramenter3", tvTime2.getText().toString()+" 23:59:59");

		httpUtils.doPost("http://203.0.113.51:8088/expressage_api/rbac/sys/sysBase/testBase", params, new MyHttpUtils.HttpCallback() {



			@Override
			public void over(ResponseModel response) {
				if(response.isOk()){
					List<RecordModel> records = JSON.parseArray(response.getResponse().toString(), RecordModel.class);

					if(records != null && records.size()==0)	{
						T.showShort(mContext, "记录数为零");
					}
					((Adapter)adapter).setAndNotice(records);
				}
			}
		},true,true);
	}
	
	/**
	 * Uses the same endpoint and parameter layout as getData, but a different baseId. Results go
	 * to AdapterSend.
	 */
	private void getDataForSend() {
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("baseId", "getDeposits");
		params.put("paramenter1", Contants.user.getCourierId());
		params.put("paramenter2", tvTime1.getText().toString()+" 00:00:00");
		params.put("paramenter3", tvTime2.getText().toString()+" 23:59:59");

		httpUtils.doPost("http://203.0.113.51:8088/expressage_api/rbac/sys/sysBase/testBase", params, new MyHttpUtils.HttpCallback() {



			@Override
			public void over(ResponseModel response) {
				if(response.isOk()){
					List<RecodeSendModel> records = JSON.parseArray(response.getResponse().toString(), RecodeSendModel.class);

					if(records != null && records.size()==0)	{
						T.showShort(mContext, "记录数为零");
					}
					((AdapterSend)adapter).setAndNotice(records);
				}
			}
		},true,true);
	}
	/**
	 * Lists SMS records in reverse of server order. getItem maps position p to index size-1-p, so
	 * with 3 records position 0 shows index 2.
	 */
	class SmsAdapter extends BaseAdapter{

		protected List<RecordSmsModel> mInfos;

		/**
		 * Replaces the contents instead of appending to them. The list is created on the first
		 * call, and null input leaves the list empty.
		 */
		public void setAndNotice(List<RecordSmsModel> infos){
			if(mInfos == null)	mInfos = new ArrayList<RecordSmsModel>();
			mInfos.clear();
			if(infos != null)	mInfos.addAll(infos);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// mInfos is null until the first setAndNotice, so the list shows no rows before a
			// query.
			return mInfos!=null?mInfos.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mInfos.get(mInfos.size()-position-1);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Because a non-null root is passed, inflate attaches the item to the new
				// LinearLayout and returns that wrapper, so the lookups below search its children.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recode_send, new LinearLayout(mContext));
				// `holder` is an adapter field, not a local variable. setView reads the field, so
				// it must be called right after the field is set here or in the else branch.
				holder = new ViewHolder();
				holder.tv1_1 = (TextView) convertView.findViewById(R.id.tv_1_1);
				holder.tv1_2 = (TextView) convertView.findViewById(R.id.tv_1_2);
				holder.tv2_1 = (TextView) convertView.findViewById(R.id.tv_2_1);

				holder.tv3_1 = (TextView) convertView.findViewById(R.id.tv_3_1);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			setView(holder,position);
			return convertView;
		}

		/**
		 * Reads the model through getItem, so rows follow the reversed order. It writes through
		 * the `holder` field and ignores h.
		 */
		public void setView(ViewHolder h,int position){
			RecordSmsModel model = (RecordSmsModel) getItem(position);
			holder.tv1_1.setText("收信人:"+model.getPhone());

			// The note time string is parsed to a long and then formatted for display by
			// MyMethods.getShowTime.
			long time = MyMethods.convert2long(model.getNoteTime(), null);
			String showTime = MyMethods.getShowTime(time);

			holder.tv1_2.setText(showTime);
			holder.tv2_1.setText(model.getNoteContent());

			holder.tv3_1.setText("运单号:"+model.getOrderNumber());
		}

		ViewHolder holder;
		/**
		 * In SMS rows tv2_2 and tv3_2 are never assigned, so they stay null here.
		 */
		class ViewHolder{
			TextView tv1_1,tv1_2;
			TextView tv2_1,tv2_2;
			TextView tv3_1,tv3_2;
		}
	}
	
	/**
	 * Lists delivery deposit records in server order. getItem returns null, so setView indexes
	 * mInfos directly.
	 */
	class AdapterSend extends BaseAdapter{


		protected List<RecodeSendModel> mInfos;
		
		public void setAndNotice(List<RecodeSendModel> infos){
			if(mInfos == null)	mInfos = new ArrayList<RecodeSendModel>();
			mInfos.clear();
			if(infos != null)	mInfos.addAll(infos);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mInfos!=null?mInfos.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Uses the same row layout as SmsAdapter, but fills all six text fields.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recode_send, new LinearLayout(mContext));
				holder = new ViewHolder();
				holder.tv1_1 = (TextView) convertView.findViewById(R.id.tv_1_1);
				holder.tv1_2 = (TextView) convertView.findViewById(R.id.tv_1_2);
				holder.tv2_1 = (TextView) convertView.findViewById(R.id.tv_2_1);
				holder.tv2_2 = (TextView) convertView.findViewById(R.id.tv_2_2);
				holder.tv3_1 = (TextView) convertView.findViewById(R.id.tv_3_1);
				holder.tv3_2 = (TextView) convertView.findViewById(R.id.tv_3_2);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			setView(holder,position);
			return convertView;
		}
		
		public void setView(ViewHolder h,int position){
			// Uses a direct index, so position 0 is the first record the server returned.
			RecodeSendModel model =  mInfos.get(position);
			holder.tv1_1.setText(model.getStageName());
			
			long time = MyMethods.convert2long(model.getCreateDate(), null);
			String showTime = MyMethods.getShowTime(time);
			
			holder.tv1_2.setText(showTime);
			holder.tv2_1.setText(model.getStageAddress());
			holder.tv2_2.setText("电话:"+model.getStagePhone());
			
			holder.tv3_1.setText("运单号:"+model.getOrder_number());
			
			holder.tv3_2.setText("收件人:"+model.getPhone());
		}
		
		ViewHolder holder;
		class ViewHolder{
			TextView tv1_1,tv1_2;
			TextView tv2_1,tv2_2;
			TextView tv3_1,tv3_2;
		}
	}
	
	/**
	 * Lists pickup orders using the item_get_3 layout, which is inflated with no parent.
	 */
	class Adapter extends BaseAdapter{

		protected List<RecordModel> mInfos;
		
		public void setAndNotice(List<RecordModel> infos){
			if(mInfos == null)	mInfos = new ArrayList<RecordModel>();
			mInfos.clear();
			if(infos != null)	mInfos.addAll(infos);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mInfos!=null?mInfos.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_get_3, null);

				holder = new ViewHolder();
				holder.ivChat = (ImageView) convertView.findViewById(R.id.view_chat_1);
				holder.ivPhone = (ImageView) convertView.findViewById(R.id.view_phone_1);
				holder.ivType = (ImageView) convertView.findViewById(R.id.view_image_type);
				holder.tvPhone = (TextView) convertView.findViewById(R.id.view_text_phone);
				holder.tvName = (TextView) convertView.findViewById(R.id.view_text_top_1);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.view_text_1_1);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.view_text_time);
				holder.tvCommit1 = (TextView) convertView.findViewById(R.id.view_text_send_msg);
				holder.tvCommit2 = (TextView) convertView.findViewById(R.id.view_text_get);
				holder.tv1 = (TextView) convertView.findViewById(R.id.view_text_1_2);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				
				// Visibility, colors and icons do not depend on position, so they are set once
				// when the row is created and stay in place when the view is recycled.
				holder.time.setVisibility(View.VISIBLE);
				holder.ivType.setVisibility(View.VISIBLE);
				holder.tvCommit1.setVisibility(View.GONE);
				holder.tvCommit2.setVisibility(View.GONE);
				holder.tv1.setVisibility(View.VISIBLE);
				
				// setView overwrites both of these address texts for every row.
				holder.tvAddress.setText("寄件地址：看到减肥看到减肥");
				holder.tv1.setText("收件地址：看到减肥看到减肥");
				
				// tv1 takes the whole color state list of tvAddress, so the two address lines look
				// the same.
				holder.tv1.setTextColor(holder.tvAddress.getTextColors());
				holder.tvPhone.setTextColor(Color.GRAY);
				holder.ivChat.setImageResource(R.drawable.pic_chat_gray);
				holder.ivPhone.setImageResource(R.drawable.pic_phone_gray);
				
				// Adapter is only created when isSend is false, so the first branch is the one
				// taken in this activity.
				if(!isSend)	holder.ivType.setImageResource(R.drawable.pic_wait_send);
				else holder.ivType.setImageResource(R.drawable.pic_have_send);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			setView(holder,position);
			return convertView;
		}
		
		/**
		 * Unlike the other adapters, this setView writes through its h parameter. It shows the
		 * order number, date, name, both addresses and phone.
		 */
		public void setView(ViewHolder h,int position){
			RecordModel model = mInfos.get(position);
			h.tvTitle.setText("快递单号:"+model.getOrderNumber());
			h.time.setText(model.getjDate());
			h.tvName.setText(model.getjName());
			h.tv1.setText(model.getsAddress());
			h.tvAddress.setText(model.getjAddress());
			h.tvPhone.setText(model.getjPhone());
		}
		
		ViewHolder holder;
		class ViewHolder {
			ImageView ivChat, ivPhone,ivType;
			TextView tvPhone,tvName,tvTitle;
			TextView tvCommit1,tvCommit2;
			TextView tvAddress,tv1,time;
		}
	}
	
}
