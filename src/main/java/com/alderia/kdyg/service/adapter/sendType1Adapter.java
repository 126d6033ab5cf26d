/*
 * Restyles the item_get_3 layout by turning the send-message view into a small black label, hiding
 * the second action view and showing the type icon. getCount returns 0, so a ListView using this
 * adapter never calls getView. When getView is called, it binds no order data and only sets the
 * same fixed text on the label.
 */
package com.alderia.kdyg.service.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.kdyg.service.R;

public class sendType1Adapter extends GetBaseAdapter {

	ViewHolder holder;

	public sendType1Adapter(Context mContext) {
		super();
		this.mContext = mContext;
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
					.findViewById(R.id.view_text_1_2);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.view_text_time);
			holder.tvCommit1 = (TextView) convertView
					.findViewById(R.id.view_text_send_msg);
			holder.tvCommit2 = (TextView) convertView
					.findViewById(R.id.view_text_get);
			// tvAddress and tv1 both look up view_text_1_2, so they refer to the same view.
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.view_text_1_2);
			holder.ivType.setVisibility(View.VISIBLE);
			// Transparent background and black text; setTextSize(11) is in scaled-pixel units.
			holder.tvCommit1.setBackgroundColor(Color.TRANSPARENT);
			holder.tvCommit1.setTextColor(Color.BLACK);
			holder.tvCommit1.setTextSize(11);
			// INVISIBLE keeps the view's layout space, unlike the GONE used for it in
			// GetType4Adapter.
			holder.tvCommit2.setVisibility(View.INVISIBLE);
			holder.tv1.setVisibility(View.VISIBLE);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// The same text is written on every bind, whether the row is new or recycled.
		holder.tvCommit1.setText("30分钟前");

		return convertView;
	}



	class ViewHolder {

		ImageView ivPhone;
		ImageView ivType;
		ImageView ivChat;
		TextView tv1;
		TextView tvTitle;
		TextView tvPhone;
		TextView tvName;
		TextView tvAddress;
		TextView tvCommit1;
		TextView tvCommit2;

	}

}
