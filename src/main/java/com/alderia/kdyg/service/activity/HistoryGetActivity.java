/*
 * Shows a history-received list whose adapter reports a fixed 50 rows. Each row's views are looked
 * up into a holder once and reused. No data is bound to the rows.
 */
package com.alderia.kdyg.service.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;

import java.util.HashMap;
import java.util.Map;

public class HistoryGetActivity extends BaseActivity{

	@Override
	protected String getPageTitle() {
		return "历史收件";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_send_people_list;
	}

	ListView listView;
	
	
	@Override
	protected void initChild(Bundle savedInstanceState) {
		listView = (ListView) findViewById(R.id.listView1);

		Adapter adapter = new Adapter();
		listView.setAdapter(adapter);
	}
	
	/**
	 * Posts one parameter with an empty key and value to the base sys path. An ok response is
	 * received, but nothing is done with it.
	 */
	private void getInfoFromServer(){
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("", "");
		
		httpUtils.doPost("http://203.0.113.51:8088/expressage_api/rbac/sys", params, new MyHttpUtils.HttpCallback() {



			@Override
			public void over(ResponseModel response) {
				if(response.isOk()){
					
				}
			}
		},true,true);
	}
	
	class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is fixed and does not come from any data.
			return 50;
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
				// The layout is inflated with no parent. The holder caches the lookups so that
				// recycled rows skip findViewById.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_history_get, null);
				holder = new ViewHolder();
				holder.tvTop = (TextView) convertView.findViewById(R.id.view_text_top);
				holder.tvBottom = (TextView) convertView.findViewById(R.id.view_text_bottom);
				
				holder.tvTop2 = (TextView) convertView.findViewById(R.id.view_text_top_2);
				holder.tvBottom2 = (TextView) convertView.findViewById(R.id.view_text_bottom_2);
				
				// vp1 and vp2 are created along with the holder, so their fields can be assigned
				// right away. Each one groups the three texts and two icons of one person block.
				holder.vp1.tv1 = (TextView) convertView.findViewById(R.id.view_text_top_1);
				holder.vp1.tv2 = (TextView) convertView.findViewById(R.id.view_text_time);
				holder.vp1.tv3 = (TextView) convertView.findViewById(R.id.view_text_1_1);
				
				holder.vp1.iv1 = (ImageView) convertView.findViewById(R.id.view_chat_1);
				holder.vp1.iv2 = (ImageView) convertView.findViewById(R.id.view_phone_1);
				
				holder.vp2.tv1 = (TextView) convertView.findViewById(R.id.view_text_2);
				holder.vp2.tv2 = (TextView) convertView.findViewById(R.id.view_text_3);
				holder.vp2.tv3 = (TextView) convertView.findViewById(R.id.view_text_2_1);
				
				holder.vp2.iv1 = (ImageView) convertView.findViewById(R.id.view_chat);
				holder.vp2.iv2 = (ImageView) convertView.findViewById(R.id.view_phone);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// A new listener is set on every call, including for recycled views, and it replaces
			// the one set before.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			
			return convertView;
		}
		
		ViewHolder holder;
		class ViewHolder{
			TextView tvTop,tvBottom;
			TextView tvTop2,tvBottom2;
			/**
			 * Created along with the ViewHolder itself, so each holder has its own pair.
			 */
			ViewPeople vp1 = new ViewPeople();
			ViewPeople vp2 = new ViewPeople();
		}
		
		class ViewPeople{
			ImageView iv1,iv2;
			TextView tv1,tv2,tv3;
		}
	}
}
