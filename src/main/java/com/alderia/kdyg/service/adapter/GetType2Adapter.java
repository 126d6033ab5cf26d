/*
 * Renders orders on the same card layout as the other order list, but shows the distance to each
 * order in place of the delivery address and hides the price. getView inflates and configures a
 * row once, keeps its views in a ViewHolder tag, and rebinds the data and listeners on every call.
 * The accept button calls getMyOrderNow, which posts the login token and the order id to an
 * order-receiving endpoint. On success the row is dropped through updateView, and noticeNext(2)
 * informs the main screen's handler.
 */
package com.alderia.kdyg.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.T;
import com.alderia.kdyg.service.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class GetType2Adapter extends GetBaseAdapter {

	/**
	 * Holder of the last row handled by getView; it is reassigned on each call, so it is valid
	 * only inside that call.
	 */
	ViewHolder holder;
	MyHttpUtils httpUtils;

	public GetType2Adapter(Context mContext) {
		this.mContext = mContext;
		httpUtils = new MyHttpUtils(mContext);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Layout changes here are the same for every row, so they run only at inflation:
		// view_text_1_4 is shown for the distance, the price and view_text_1_3 are hidden, and the
		// button gets its accept label.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_send_history, null);
			holder = new ViewHolder();

			holder.ivChat = (ImageView) convertView.findViewById(R.id.view_chat_1);
			holder.ivPhone = (ImageView) convertView.findViewById(R.id.view_phone_1);
			holder.ivAvtar = (ImageView) convertView.findViewById(R.id.view_iamge_1);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.view_text_phone);
			holder.tvTime = (TextView) convertView.findViewById(R.id.view_text_time);
			holder.tvName = (TextView) convertView.findViewById(R.id.view_text_top_1);
			holder.tvCatege = (TextView) convertView.findViewById(R.id.view_text_1_1);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.view_text_1_2);
			holder.tvGetAddress = (TextView) convertView
					.findViewById(R.id.view_text_1_4);
			holder.tvGetAddress.setVisibility(View.VISIBLE);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.view_text_2);
			holder.tvPrice.setVisibility(View.GONE);

			holder.tvCommit = (TextView) convertView.findViewById(R.id.view_text_bottom);
			holder.tvCommit.setText("接单");
			convertView.findViewById(R.id.view_text_1_3).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ViewUtils.setTvText(holder.tvTime, mInfos.get(position).getjDate());
		ViewUtils.setTvText(holder.tvPhone, mInfos.get(position).getjPhone());
		ViewUtils.setTvText(holder.tvName, mInfos.get(position).getjName());
		ViewUtils.setTvText(holder.tvCatege,
				"快件品名:" + mInfos.get(position).getPackType() + " 重量:"
						+ mInfos.get(position).getPackWeight() + "kg");
		ViewUtils.setTvText(holder.tvAddress,
				"取件地址:" + mInfos.get(position).getjAddress());
		String juli;
		// Distances below 1 are formatted by save2Double with a metre suffix, and all others by
		// save2Double2 with a kilometre suffix; e.g. 0.5 takes the first branch and 3.2 the
		// second.
		if (mInfos.get(position).getJuli() < 1) {
			juli = "距离您" + MyMethods.save2Double(mInfos.get(position).getJuli())
					+ "米左右";
		} else {
			juli = "距离您"
					+ MyMethods.save2Double2(mInfos.get(position).getJuli())
					+ "千米左右";
		}
		holder.tvGetAddress.setText(juli);
		httpUtils.showImage(mInfos.get(position).getAvatarAdd(), holder.ivAvtar,
				null);

		// Listeners are set again on every bind, so a reused view acts on the order now at this
		// position.
		holder.tvCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMyOrderNow(position);
			}

		});
		holder.ivChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMethods.startRongImChatPerson(
						mInfos.get(position).getUserId(), mContext);
			}
		});
		holder.ivPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mInfos.get(position).getjPhone();
				// A missing phone number becomes an empty string before it reaches startPhone.
				if (phone == null) {
					phone = "";
				}
				MyMethods.startPhone(phone, mContext, mInfos.get(position));
			}
		});
		return convertView;
	}

	/**
	 * Reads the order at position when the button is pressed. Only a successful response removes
	 * the row; a failed one leaves the list as it was.
	 */
	protected void getMyOrderNow(final int position) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("token", Contants.getRegId(mContext));
		m.put("orderId", mInfos.get(position).getOrderId());
		httpUtils
				.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/expressageOrder/receiveOrderByCourier",
						m, new MyHttpUtils.HttpCallback() {

							@Override
							public void over(ResponseModel rm) {
								if (rm.isOk()) {
									T.showShort(mContext, "恭喜，接单成功！");
									updateView(position);
									// Sends index 2 to the handler registered as mainOne.
									noticeNext(2);
								}
							}
						}, true, true);
	}

	class ViewHolder {
		/**
		 * Cached child views of one card row; tvPrice is kept even though it is hidden.
		 */
		ImageView ivChat, ivPhone, ivAvtar;
		TextView tvName, tvTime, tvPhone, tvCatege, tvAddress;
		TextView tvPrice, tvGetAddress, tvCommit;
	}
}
