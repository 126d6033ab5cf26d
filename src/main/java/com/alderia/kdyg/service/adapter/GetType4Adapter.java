/*
 * Binds Order objects to rows from the same item_get_3 layout, reconfigured at inflation for
 * picked-up orders. The delivery address, send-message and second action views are hidden, a type
 * icon is shown, and the time view shows the order's jDate converted to a long and formatted by
 * getShowTime. Each row shows the name, the pickup address labelled as sender address, the phone
 * and the order number, with chat and phone icons wired to that order.
 */
package com.alderia.kdyg.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.ViewUtils;

/**
 * 已取件的列表的Adapter;
 */
public class GetType4Adapter extends GetBaseAdapter {

	ViewHolder holder;

	public GetType4Adapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mInfos != null? mInfos.size() : 0;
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

		// Visibility changes happen only at inflation because every row of this adapter uses the
		// same layout setup, and recycled rows keep them.
		if (null == convertView) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_get_3, null);

			holder = new ViewHolder();

			holder.ivChat = (ImageView) convertView
					.findViewById(R.id.view_chat_1);
			holder.ivPhone = (ImageView) convertView
					.findViewById(R.id.view_phone_1);
			holder.ivType = (ImageView) convertView
					.findViewById(R.id.view_image_type);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.view_text_phone);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.view_text_top_1);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.view_text_1_1);
			holder.tvGetAddress = (TextView) convertView
					.findViewById(R.id.view_text_1_2);
			holder.tvGetAddress.setVisibility(View.GONE);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.view_text_time);
			holder.tvCommit1 = (TextView) convertView
					.findViewById(R.id.time);
			holder.tvCommit1.setVisibility(View.VISIBLE);
			holder.tvCommit2 = (TextView) convertView
					.findViewById(R.id.view_text_get);
			holder.tvCommit2.setVisibility(View.GONE);
			holder.ivType.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.view_text_send_msg)
					.setVisibility(View.GONE);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.ivType.setImageResource(R.drawable.pic_have_get);
		final Order order = mInfos.get(position);
		// The jDate string goes through convert2long, and the resulting long is formatted by
		// getShowTime for the time view.
		long time = MyMethods.convert2long(order.getjDate(), "");
		holder.tvCommit1.setText(MyMethods.getShowTime(time));
		ViewUtils.setTvText(holder.tvName, order.getjName());
		ViewUtils.setTvText(holder.tvAddress, "寄件地址：" + order.getjAddress());
		ViewUtils.setTvText(holder.tvPhone, order.getjPhone());
		// The view that GetType3Adapter uses for its status text holds the order number here.
		holder.tvTitle.setText("快递单号:" + order.getOrderNumber());

		holder.ivChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMethods.startRongImChatPerson(order.getUserId(), mContext);
			}
		});
		holder.ivPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMethods.startPhone(order.getjPhone(), mContext, order);
			}
		});

		return convertView;
	}



	/**
	 * Child views of one row; ivType and tvTitle are also cached here because they are set on
	 * every bind.
	 */
	class ViewHolder {

		ImageView ivPhone;
		ImageView ivType;
		ImageView ivChat;
		TextView tvTitle;
		TextView tvPhone;
		TextView tvName;
		TextView tvAddress;
		TextView tvGetAddress;
		TextView tvCommit1;
		TextView tvCommit2;

	}

}
