/*
 * Holds the state and actions shared by the order-list adapters: the order list and helpers that
 * change it, a group-message mode, and a notification to another screen. The row stubs here report
 * no rows, so subclasses override them to draw mInfos. Subclasses call updateView and noticeNext
 * after a server action on one order succeeds.
 */
package com.alderia.kdyg.service.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alderia.kdyg.service.http.MyHttpTask;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.interfaces.CallBack;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class GetBaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected List<Order> mInfos;

	public List<Order> getmInfos() {
		return mInfos;
	}

	public void setmInfos(List<Order> mInfos) {
		this.mInfos = mInfos;
	}

	public void clearInfos() {
		if (mInfos != null) {
			mInfos.clear();
		}
	}

	/**
	 * Appends to the orders already held instead of replacing them, then calls getTarUserInfo for
	 * every order in the combined list and discards the result. A null argument changes nothing.
	 */
	public void setAndNotice(List<Order> infos) {

		if (infos != null) {
			if (mInfos == null) {
				mInfos = new ArrayList<Order>();
			}
			mInfos.addAll(infos);
			for (Order o : mInfos) {

				Contants.getTarUserInfo(o.getUserId(), mContext);

			}
			notifyDataSetChanged();
		}
	}

	public void updateView(int position) {
		if (mInfos != null && position >= 0 && position < mInfos.size()) {
			mInfos.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return 0;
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
		return null;
	}

	/**
	 * Set by setSendGroupMsgView and cleared by goneSendGroupMsgView; subclasses can read it while
	 * drawing rows.
	 */
	protected boolean isSendGroupMsg = false;

	/**
	 * Turning the mode on marks every current order as selected.
	 */
	public void setSendGroupMsgView() {
		if (mInfos == null) {
			mInfos = new ArrayList<>();
		}
		isSendGroupMsg = true;

		for (int i = 0; i < mInfos.size(); i++) {
			mInfos.get(i).setSelect(true);
		}
		notifyDataSetChanged();
	}

	public void goneSendGroupMsgView() {
		isSendGroupMsg = false;
		notifyDataSetChanged();
	}

	/**
	 * The second callback takes the typed text from the dialog and sends it to the phone of each
	 * selected order in os.
	 */
	public void sendGroupMsg(final List<Order> os, final boolean isJ) {
		DialogUtils.getSendMsg(mContext, true, new CallBack() {

			@Override
			public Object callBack(Object object) {
				return null;
			}
		}, new CallBack() {

			@Override
			public Object callBack(Object object) {
				String msg = object.toString();
				List<String> phones = new ArrayList<>();
				for (Order order : os) {
					if (order.isSelect()) {
						if (isJ) {
							phones.add(order.getjPhone());
						} else {
							phones.add(order.getjPhone());
						}

					}
				}
				MyHttpTask.sendGroupMsg(mContext, msg, phones, null);
				return null;
			}
		});

	}

	public void noticeNext(int index) {
		// Only a handler registered under this key receives the message, with what set to 1 and
		// the index in its bundle; if none is registered, nothing happens.
		Handler handler = Contants.eventBus.get("mainOne");
		if (handler != null) {
			Bundle b = new Bundle();
			b.putInt("index", index);
			Message msg = new Message();
			msg.what = 1;
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
}
