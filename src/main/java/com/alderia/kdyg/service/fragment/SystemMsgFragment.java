/*
 * Lists system messages. init sets up a swipe adapter, shows each tapped message's content in a
 * dialog, and loads the list at once. getInfoFromServer and getInfoFromServer2 send the same
 * request with the token and type "2", one through doPost and one through doPostNotProgress. On
 * success each parses the response into Sysmsg objects, replaces the adapter data, then calls
 * cancelRead, which posts a follow-up request carrying the courier id.
 */
package com.alderia.kdyg.service.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.daimajia.swipe.util.Attributes;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.adapter.SysMsgAdapter;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.model.Sysmsg;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMsgFragment extends BaseFragment {

	SysMsgAdapter sysMsgAdapter;
	ListView listView;
	Handler handler;

	private boolean scrollFlag = false;// 标记是否滑动
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置

	@Override
	protected int getContentRes() {
		return R.layout.activity_send_people_list;
	}

	@Override
	protected void init(View v) {
		handler = new Handler();
		listView = (ListView) v.findViewById(R.id.listView1);
		sysMsgAdapter = new SysMsgAdapter(mContext);
		// In Single mode the swipe library keeps at most one row swiped open at a time.
		sysMsgAdapter.setMode(Attributes.Mode.Single);

		listView.setAdapter(sysMsgAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast assumes every adapter item is a Sysmsg, which holds as long as the
				// adapter is only filled by the server callbacks below.
				String s = ((Sysmsg) sysMsgAdapter.getItem(position)).getContent();
				DialogUtils.getTextDl(mContext, s, true);
			}
		});
		getInfoFromServer();

	}
	public void getInfoFromServer() {
		MyHttpUtils h = new MyHttpUtils(mContext);
		Map<String, String> m = new HashMap<String, String>();
		m.put("token", Contants.getRegId(mContext));
		m.put("type", "2");
		h.doPost("http://203.0.113.1:8088/expressage_api/rbac/sys/expressageMessage/getMessageByType", m, new MyHttpUtils.HttpCallback() {
			@Override
			public void over(ResponseModel rm) {
				if (rm.isOk()) {
					// The response text is parsed as a JSON array, and the resulting list replaces
					// the adapter's contents.
					List<Sysmsg> msgs = JSON.parseArray(rm.getResponse()
							.toString(), Sysmsg.class);
					sysMsgAdapter.setAndNotice(msgs);
					cancelRead();
				}
			}
		}, true, true);
	}
	/**
	 * Same request and handling as getInfoFromServer, but sent through doPostNotProgress with a
	 * single flag.
	 */
	public void getInfoFromServer2() {
		MyHttpUtils h = new MyHttpUtils(mContext);
		Map<String, String> m = new HashMap<String, String>();
		m.put("token", Contants.getRegId(mContext));
		m.put("type", "2");
		h.doPostNotProgress("http://203.0.113.1:8088/expressage_api/rbac/sys/expressageMessage/getMessageByType", m,
				new MyHttpUtils.HttpCallback() {
					@Override
					public void over(ResponseModel rm) {
						if (rm.isOk()) {
							List<Sysmsg> msgs = JSON.parseArray(rm.getResponse()
									.toString(), Sysmsg.class);
							sysMsgAdapter.setAndNotice(msgs);
							cancelRead();
						}
					}
				}, true);
	}
	protected void cancelRead(){
		MyHttpUtils h =  new MyHttpUtils(mContext);
		Map<String, String> m = new HashMap<String, String>();
		m.put("baseId", "updateMessageByUserId");
		//paramenter1				用户ID
		String id = "";
		// With no logged-in user, paramenter1 is sent as an empty string.
		if(Contants.user!=null){
			id = Contants.user.getCourierId();
		}
		m.put("paramenter1", id);
		// Called after every successful list load, with both trailing flags false, unlike the
		// true, true passed by the list request; the callback ignores the result.
		h.doPost(
				"http://203.0.113.1:8088/expressage_api/rbac/sys/sysBase/testBase", m,
				new MyHttpUtils.HttpCallback() {
					@Override
					public void over(ResponseModel rm) {
						if (rm.isOk()) {
							
						}
					}
				}, false, false);
	}

	@Override
	protected void reviewState(Bundle savedInstanceState) {
	
	}
}
