/*
 * Lists the current courier's bank cards and lets the user pick one. initChild wires the list and
 * its adapter, shows the loading state and posts a request naming "getBanksByCourierId" with the
 * courier id from Contants.user. The JSON array in the response is parsed into BankCard objects
 * and handed to the adapter. A failed request offers a retry that repeats the same call. Tapping a
 * row stores the card in the static StartActivityUtils.bankCard and finishes the screen, so the
 * choice travels through that field rather than an activity result.
 */
package com.alderia.kdyg.service.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.BankCard;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicBankCardActivity extends BaseActivity{
	ListView listView;
	Adapter adapter;
	@Override
	protected String getPageTitle() {
		return "银行卡";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_send_people_list;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
		adapter=new Adapter();
		listView=(ListView) findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// getItem returns null, so the card is read straight from mInfos at the tapped
				// position.
				BankCard card=adapter.mInfos.get(position);
				StartActivityUtils.bankCard=card;
				AppManager.getInstance().finishActivity((Activity)mContext);
			}
		});
		onLoading();
		getInfoFromServer();
	}
	private void getInfoFromServer() {
		MyHttpUtils h=new MyHttpUtils(mContext);
		Map<String, String> m=new HashMap<String, String>();
		m.put("baseId", "getBanksByCourierId");
		m.put("paramenter1", Contants.user.getCourierId());
		h.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/sysBase/testBase", m, new MyHttpUtils.HttpCallback() {
			@Override
			public void over(ResponseModel rm) {
				if(rm.isOk()){
					List<BankCard> cards=JSON.parseArray(rm.getResponse().toString(), BankCard.class);
					// onLoaded runs on any successful response, even when parsing yields null. An
					// empty list still loads, followed by a short notice.
					if(cards!=null){
						adapter.setAndNotice(cards);
						if(cards.size()==0){
							T.showShort(mContext, "银行卡数为零");
						}
					}
					onLoaded();
				}else{
					// The retry listener calls getInfoFromServer again, which replaces the adapter
					// contents on success.
					onLoadFailed(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							getInfoFromServer();
						}
					}, null);
				}
			}
		}, true, true);
	}
	
	/**
	 * mInfos stays null until the first load, and getCount reports 0 until then.
	 */
	class Adapter extends BaseAdapter{
		ViewHolder holder;
		protected List<BankCard> mInfos;
		/**
		 * Replaces the contents rather than appending, so a retried load never duplicates rows.
		 */
		public void setAndNotice(List<BankCard> infos) {
			if (mInfos == null) {
				mInfos = new ArrayList<BankCard>();
			}else{
				mInfos.clear();
			}
			mInfos.addAll(infos);
			this.notifyDataSetChanged();
		}
		/**
		 * Removes one row. Out-of-range indices, or any index before the first load, are ignored.
		 */
		public void updateView(int index) {
			if (mInfos == null || index < 0 || index >= mInfos.size()) {
				return;
			}
			mInfos.remove(index);
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return mInfos != null ? mInfos.size() : 0;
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
			// Rows are recycled through the ViewHolder stored as the view's tag, so findViewById
			// runs only once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pick_bank_card, null);
				holder = new ViewHolder();
				holder.tv1 = (TextView) convertView.findViewById(R.id.view_text_1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.view_text_2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setView(position,holder);
			return convertView;
		}
		private void setView(int position, ViewHolder h) {
			BankCard card= adapter.mInfos.get(position);
			h.tv1.setText(card.getBankName());
			h.tv2.setText(card.getCodeNumber());
		}
		
	}
	class ViewHolder {
		TextView tv1,tv2;
	}

}
