/*
 * Shows a courier's payment log as a list that grows page by page. init fetches page one, and each
 * pull from the bottom bumps pageNo and posts again. Every non-empty result is parsed into Recode
 * objects and appended by the inner Adapter, which binds each row through setView. setView turns a
 * record's type and status codes into a label, a signed amount, a status text and a date.
 */
package com.alderia.kdyg.service.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.Recode;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.Contants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountRecordFragment extends BaseFragment{

	PullToRefreshListView listView;
	
	Adapter adapter;
	
	/**
	 * A 1-based page counter sent as pageN; it only grows, so earlier pages are never fetched
	 * again.
	 */
	int pageNo = 1;
	
	int pageSize = 10;
	
	@Override
	protected int getContentRes() {
		return R.layout.activity_pushrefresh_list;
	}
	
	@Override
	protected void init(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		adapter = new Adapter();
		listView.setAdapter(adapter);
		// Only pulling from the end is enabled, which matches the mode check in the refresh
		// listener below.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_START){
					pageNo++;
					getInfoFromServer();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ViewHolder holder = (ViewHolder) view.getTag();
			}
		});
		
		getInfoFromServer();
	}

	private void getInfoFromServer(){
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		Map<String,String> params = new HashMap<String, String>();
		// The token comes from Contants.getRegId, and the page number and page size are sent as
		// strings.
		params.put("token", Contants.getRegId(mContext));
		params.put("pageN", pageNo+"");
		params.put("pageSize", pageSize+"");
		httpUtils.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/expressageCourier/getPayLogByCourier", params, new MyHttpUtils.HttpCallback() {
			@Override
			public void over(ResponseModel model) {
				// The refresh spinner is stopped before the result is checked, so it ends on
				// success and on failure alike.
				if(listView != null){
					listView.onRefreshComplete();
				}
				if(model.isOk()){
					List<Recode> recodes = JSON.parseArray(model.getResponse().toString(), Recode.class);
					// An empty page adds nothing, so the list simply stops growing once the last
					// page has been reached.
					if(recodes != null && recodes.size() !=0){
						adapter.setAndNotice(recodes);
					}
				}
			}
		},false,true);
	}
	
	class Adapter extends BaseAdapter {

		protected List<Recode> mInfos;
		
		/**
		 * Creates the list on first use and appends to it rather than replacing it, which is how
		 * pages accumulate.
		 */
		public void setAndNotice(List<Recode> infos){
			if(mInfos == null)
				mInfos = new ArrayList<Recode>();
			mInfos.addAll(infos);
			notifyDataSetChanged();
		}
		public int getCount() {
			// Reports zero rows until the first page arrives, so getView is never called while the
			// list is null.
			return mInfos==null?0:mInfos.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		ViewHolder holder;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if( convertView == null ){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_record, null);
				holder = new ViewHolder();
				holder.tv1 = (TextView) convertView.findViewById(R.id.view_text_1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.view_text_2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.view_text_3);
				holder.tv4 = (TextView) convertView.findViewById(R.id.view_text_4);
				holder.tv5 = (TextView) convertView.findViewById(R.id.view_text_5);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			setView(holder,mInfos.get(position));
			
			return convertView;
		}
    }
	
    class ViewHolder {
    	TextView tv1,tv2,tv3,tv4,tv5;
    }

	/**
	 * Switching on a String throws NullPointerException when the value is null, so records need a
	 * non-null type and status. Types 1 to 3 and 5 are income, shown with a plus sign; type 4 is a
	 * withdrawal, shown with a minus sign. For example, type "4" with status "1" and amount 50
	 * gives 提现, -50 and 已转账.
	 */
	public void setView(ViewHolder holder, Recode recode) {
		switch (recode.getType()) {
		case "1":
			holder.tv1.setText("现金支付");
			holder.tv5.setText("+"+recode.getMoneyNum());
			break;
		case "2":
			holder.tv1.setText("微信支付");
			holder.tv5.setText("+"+recode.getMoneyNum());
			break;
		case "3":
			holder.tv1.setText("支付宝支付");
			holder.tv5.setText("+"+recode.getMoneyNum());
			break;
		case "4":
			holder.tv1.setText("提现");
			holder.tv5.setText("-"+recode.getMoneyNum());
			break;
		case "5":
			holder.tv1.setText("奖励");
			holder.tv5.setText("+"+recode.getMoneyNum());
			break;
		default:
			break;
		}
		String status = recode.getStatus();
		// Status 0 means failure and 1 means success, and any other code is treated as pending.
		// Withdrawals (type 4) get their own wording for both success and pending.
		switch (status) {
		case "0":
			holder.tv3.setText("失败");
			break;
		case "1":
			holder.tv3.setText("成功");
			if(recode.getType().equals("4")){
				holder.tv3.setText("已转账");
			}
			break;
		default:
			holder.tv3.setText("待转账");
			if(recode.getType().equals("4")){
				holder.tv3.setText("已审核");
			}
			break;
		}
		holder.tv2.setText(recode.getCreateDate());
	}
	@Override
	protected void reviewState(Bundle savedInstanceState) {		
	}
}
