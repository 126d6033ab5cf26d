/*
 * Shows a list of orders for picking the recipients of a bulk text message, then hands them to the
 * list adapter for sending. initChild reads the mode flag and the orders from the launching
 * intent, picks one of two adapters by that flag, and fills the list with the orders. The
 * title-bar action calls the adapter's sendGroupMsg only once at least one order is marked
 * selected.
 */
package com.alderia.kdyg.service.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.adapter.GetBaseAdapter;
import com.alderia.kdyg.service.adapter.GetType3Adapter;
import com.alderia.kdyg.service.adapter.sendType2Adapter;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.model.Orders;
import com.alderia.kdyg.service.utils.T;

import java.util.ArrayList;

public class SendGroupMsgActivity extends BaseActivity {

	GetBaseAdapter adapter;
	ListView lv;
	TextView tv;
	Orders orders;
	/**
	 * Read from the intent extra isGetType and defaulting to false, it picks the adapter and is
	 * also passed on to sendGroupMsg.
	 */
	private boolean mIsGetType;

	@Override
	protected String getPageTitle() {
		return "短信群发";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_send_people_list;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {

		this.mIsGetType = this.getIntent().getBooleanExtra("isGetType", false);

		this.orders = (Orders) this.getIntent().getSerializableExtra("orders");
		// Makes sure orders and its list are non-null, so the adapter and the click loop can
		// iterate without null checks; a missing extra gives an empty list.
		if (this.orders == null) {
			this.orders = new Orders(new ArrayList<Order>());
		} else if (this.orders.getOs() == null) {
			this.orders.setOs(new ArrayList<Order>());
		}
		this.lv = (ListView) this.findViewById(R.id.listView1);

		this.tv = (TextView) this.findViewById(R.id.tv_title_right);

		if (this.mIsGetType) {
			this.adapter = new GetType3Adapter(this.mContext);
		} else {
			this.adapter = new sendType2Adapter(this.mContext);
		}
		this.lv.setAdapter(this.adapter);

		this.adapter.setAndNotice(this.orders.getOs());
		this.adapter.setSendGroupMsgView();

		this.tv.setText("确定");
		this.tv.setVisibility(View.VISIBLE);

		this.tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the first selected order; e.g. with three orders and only the last one
				// selected, the loop exits on the third item with hasPick true.
				boolean hasPick = false;
				for (Order order : SendGroupMsgActivity.this.orders.getOs()) {
					if (order.isSelect()) {
						hasPick = true;
						break;
					}
				}
				if (!hasPick) {
					T.showShort(SendGroupMsgActivity.this.mContext, "请至少选择一个收件人!");
					return;
				}
				SendGroupMsgActivity.this.adapter.sendGroupMsg(SendGroupMsgActivity.this.orders.getOs(), SendGroupMsgActivity.this.mIsGetType);
			}
		});
	}

}
