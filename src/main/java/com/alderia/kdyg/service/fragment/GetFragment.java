/*
 * Drives one of four order lists, chosen by the type argument given to newIntance, each backed by
 * its own GetBaseAdapter subclass. Every load posts to one endpoint with a baseId and a parameter
 * set chosen by type, then replaces the adapter's rows with the parsed Order list. Loads start in
 * init, on pull-to-refresh and on each Tencent location fix. Each fix is written into Contants and
 * reported through MyHttpTask, and the first one also makes MainOneActivity reload its send items.
 * Current rows are saved as an Orders object and restored through reviewState, and on resume a
 * type-3 list applies any pending payment-success position from Contants.
 */
package com.alderia.kdyg.service.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.activity.MainOneActivity;
import com.alderia.kdyg.service.adapter.GetBaseAdapter;
import com.alderia.kdyg.service.adapter.GetType1Adapter;
import com.alderia.kdyg.service.adapter.GetType2Adapter;
import com.alderia.kdyg.service.adapter.GetType3Adapter;
import com.alderia.kdyg.service.adapter.GetType4Adapter;
import com.alderia.kdyg.service.http.MyHttpTask;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.interfaces.CallBack;
import com.alderia.kdyg.service.model.Orders;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetFragment extends BaseFragment{

	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	private int mType;
	
	PullToRefreshListView listView;
	
	public GetBaseAdapter adapter;
	
	boolean isOk = false;
	boolean isFirst = true;
	
	/**
	 * type should be one of TYPE_1 to TYPE_4. Any other value leaves the adapter null.
	 */
	public static GetFragment newIntance(int type){
		// The type goes into the arguments bundle, which the framework keeps across recreation,
		// and init reads it back.
		GetFragment fragment = new GetFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// -1 means no payment result is pending. Only a type-3 fragment consumes the stored
		// position: it updates that row, resets the value so it is applied once, and calls
		// noticeNext(3).
		if(Contants.positionOfPaySuccess != -1){
			if(adapter instanceof GetType3Adapter){
				adapter.updateView(Contants.positionOfPaySuccess);
				Contants.positionOfPaySuccess = -1;
				if(adapter != null){
					adapter.noticeNext(3);
				}
			}
		}
	}
	
	@Override
	protected int getContentRes() {
		return R.layout.activity_pushrefresh_list;
	}
	
	@Override
	protected void init(View view) {
		// getArguments() is non-null only for fragments built with newIntance; a missing type
		// reads as 0 and leaves the adapter null.
		mType = getArguments().getInt("type");
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		switch (mType) {
		case TYPE_1:
			adapter = new GetType1Adapter(mContext);
			break;
		case TYPE_2:
			adapter = new GetType2Adapter(mContext);
			break;
		case TYPE_3:
			adapter = new GetType3Adapter(mContext);
			break;
		case TYPE_4:
			adapter = new GetType4Adapter(mContext);
			break;
		default:
			break;
		}
		// Only pull-from-top is enabled, and each pull reloads the whole list for this type.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
					getInfoFromServer(mType);
				}
			}
		});
		listView.setAdapter(adapter);
		// Without a stored location, Tencent location updates start, and each fix fetches again
		// with the new coordinates.
		boolean hasLocation = Contants.isLatOver();
		if(hasLocation){
			getInfoFromServer(mType);	
		}else{
			initLocationOfTencentMap();
		}
		getInfoFromServer(mType);
	}
	
	public void getInfoFromServer(int type){
		// Guards against calls that arrive while no activity is attached, such as from the
		// location listener.
		if(null!=mContext){
			MyHttpUtils httpUtils = new MyHttpUtils(mContext);
			Map<String,String> params = new HashMap<String, String>();
			// For example, TYPE_3 with a logged-in courier sends baseId getOrdersBycourierId,
			// paramenter1 "2" and paramenter2 set to the courier id. Without a user the id is
			// simply left out, and an unknown type posts an empty map.
			switch (type) {
			case TYPE_1:
				params.put("baseId", "getOrderByKK");
				params.put("paramenter1", Contants.lat+"");
				params.put("paramenter2", Contants.lat+"");
				params.put("paramenter3", Contants.lng+"");
				break;
			case TYPE_2:
				params.put("baseId", "getOrderByCourier");
				params.put("paramenter1", Contants.lat+"");
				params.put("paramenter2", Contants.lat+"");
				params.put("paramenter3", Contants.lng+"");
				if(Contants.user != null){
					params.put("paramenter4", Contants.user.getCourierId());
				}
				break;
			case TYPE_3:
				params.put("baseId", "getOrdersBycourierId");
				params.put("paramenter1", "2");
				if(Contants.user!=null){
					params.put("paramenter2", Contants.user.getCourierId());
				}
				break;
			case TYPE_4:
				params.put("baseId", "getOrdersBycourierId");
				params.put("paramenter1", "3");
				if(Contants.user!=null){
					params.put("paramenter2", Contants.user.getCourierId());
				}
				break;
			default:
				break;
			}
			httpUtils.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/sysBase/testBase", params, new MyHttpUtils.HttpCallback() {
				@Override
				public void over(ResponseModel model) {
					// A successful response replaces the list through clearInfos and then
					// setAndNotice, while a failed one leaves the current rows; the refresh
					// spinner is stopped either way.
					if(model.isOk()){
						List<Order> orders = JSON.parseArray(model.getResponse().toString(), Order.class);
						if(orders != null){
							if(adapter != null){
								adapter.clearInfos();
								adapter.setAndNotice(orders);
							}
						}
					}
					if(listView!=null)
						listView.onRefreshComplete();
				}
			},false,true);
		}
	}
	
	/**
	 * 根据sendmsg 设置 item 选择框
	 */
	public void setSendGroupMsgView(){
		// The cast throws ClassCastException unless this fragment was created with TYPE_3, so call
		// this only on that fragment.
		GetType3Adapter adapter2 = (GetType3Adapter) adapter;
		adapter2.setSendGroupMsgView();
	}
	
	/**
	 * 根据sendmsg 消失 item 选择框
	 */
	public void goneSendGroupMsgView(){
		GetType3Adapter adapter2 = (GetType3Adapter) adapter;
		adapter2.goneSendGroupMsgView();
	}
	
	public void sendGroupMsg(){
		GetType3Adapter adapter2 = (GetType3Adapter) adapter;
	}
	
	private void initLocationOfTencentMap(){
		TencentLocationRequest request = TencentLocationRequest.create();
		// 60 * 1000 ms asks for an update about once a minute.
		request.setInterval(60*1000);
		TencentLocationManager locationManager = TencentLocationManager.getInstance(mContext);
		int error = locationManager.requestLocationUpdates(request, listener);
		switch (error) {
		default:
			break;
		}
	}
	
	/**
	 * The same listener instance is passed to requestLocationUpdates and to removeUpdates in
	 * onDestroy, so the removal matches the registration.
	 */
	public TencentLocationListener listener = new TencentLocationListener() {
		@Override
		public void onLocationChanged(TencentLocation location, int error, String reason) {
        	L.i("GetFragment 定位成功 精度："+location.getAccuracy());
        	L.i("旧的 精度："+location.getAccuracy());
			if(error == TencentLocation.ERROR_OK){
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				// Stores the fix in Contants, where getInfoFromServer reads lat and lng for TYPE_1
				// and TYPE_2.
				Contants.lat = lat;
				Contants.lng = lng;
				Contants.acc = location.getAccuracy();
				getInfoFromServer(mType);
				MyHttpTask.reFreshKdgLocation(mContext, lat, lng);
				// Only the first successful fix for this fragment instance runs this block, and
				// the cast requires the host activity to be a MainOneActivity.
				if(isFirst){
					isFirst = false;
					final MainOneActivity activity = (MainOneActivity) mContext;
					MyHttpTask.reFreshKdgLocation(mContext, new CallBack() {
						@Override
						public Object callBack(Object arg) {
							activity.getSendItems();
							return null;
						}
					}, lat, lng);
				}
			}else{
				// On a failed fix the list is still refreshed, using whatever coordinates Contants
				// already holds.
				L.i("腾讯 定位","error code->"+error+" reason->"+reason);
				getInfoFromServer(mType);
			}
		}
		@Override
		public void onStatusUpdate(String name, int status, String desc) {
			L.i("腾讯 定位","name->"+name+" status->"+status+" desc->"+desc);
		}
	};

	@Override
	protected void reviewState(Bundle state) {
		// Runs after init, so the adapter is already built; "orders" is the key written in
		// onSaveInstanceState.
		Orders orders = (Orders) state.getSerializable("orders");
		if(orders != null){
			adapter.setAndNotice(orders.getOs());
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Wraps the adapter's current items in Orders so they can be stored as a single
		// Serializable.
		Orders orders = new Orders(adapter.getmInfos());
		outState.putSerializable("orders", orders);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates so the listener no longer fires after the fragment is destroyed.
		TencentLocationManager locationManager = TencentLocationManager.getInstance(mContext);
		locationManager.removeUpdates(listener);
	}
	

}
