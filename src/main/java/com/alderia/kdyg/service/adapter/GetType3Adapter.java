/*
 * Binds a list of Order objects, inherited from the base class as mInfos, to rows inflated from
 * item_get_3, showing the pickup name, both addresses, the phone and a fixed waiting-for-pickup
 * status. The isSendGroupMsg flag picks one of two modes each time a row is bound. In normal mode
 * two action views are shown: one opens a message dialog and sends the entered text to this
 * order's phone through MyHttpTask.sendGroupMsg, and the other opens a dialog whose callbacks
 * start the scan-picture or the pay screen. In group-message mode those actions are hidden and
 * tapping the row toggles the order's select flag behind a checkbox image. The chat and phone
 * icons are wired in both modes.
 */
package com.alderia.kdyg.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.MyHttpTask;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.interfaces.CallBack;
import com.alderia.kdyg.service.utils.DialogUtils;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.StartActivityUtils;
import com.alderia.kdyg.service.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上门的列表的Adapter;
 */
public class GetType3Adapter extends GetBaseAdapter {

	/**
	 * Holder of the row currently being bound; getView overwrites it on every call, so it only
	 * means the current row during that call.
	 */
	ViewHolder holder;

	public GetType3Adapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// Reports zero rows while no list has been set, so a null mInfos does not break the
		// ListView.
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

		// A recycled row already carries its ViewHolder in its tag, so the child views are looked
		// up only once per inflated row.
		if (null == convertView) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_get_3, null);

			holder = new ViewHolder();

			holder.ivChat = (ImageView) convertView
					.findViewById(R.id.view_chat_1);
			holder.ivPhone = (ImageView) convertView
					.findViewById(R.id.view_phone_1);
			holder.ivSelect = (ImageView) convertView
					.findViewById(R.id.view_image_select);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.view_text_phone);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.view_text_top_1);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.view_text_1_1);
			holder.tvGetAddress = (TextView) convertView
					.findViewById(R.id.view_text_1_2);
			holder.tvCommit1 = (TextView) convertView
					.findViewById(R.id.view_text_send_msg);
			holder.tvCommit2 = (TextView) convertView
					.findViewById(R.id.view_text_get);
			((TextView) convertView.findViewById(R.id.view_text_time)).setText("已接单等待上门收件");
			// Storing the holder in the tag lets the else branch recover it on recycling; the
			// status label above is set only here because it is the same for every row.
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Every listener below captures this final order, so a click acts on the order from the
		// row's most recent bind.
		final Order order = mInfos.get(position);
		ViewUtils.setTvText(holder.tvName, order.getjName());
		ViewUtils.setTvText(holder.tvAddress, "取件地址：" + order.getjAddress());
		ViewUtils.setTvText(holder.tvGetAddress, "收件地址："
				+ order.getsAddress());
		ViewUtils.setTvText(holder.tvPhone, order.getjPhone());

		if (isSendGroupMsg) {

			// 如果是群发消息对话框的显示
			setSendGroupMsgItemView(holder, position, convertView);

		} else {

			// A recycled row may last have been bound in group-message mode, so the buttons are
			// restored and the checkbox hidden; clearing the row click listener stops a leftover
			// toggle listener from changing the select flag.
			holder.tvCommit1.setVisibility(View.VISIBLE);
			holder.tvCommit2.setVisibility(View.VISIBLE);
			holder.ivSelect.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
		}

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

		holder.tvCommit1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cancel callback does nothing, so dismissing the message dialog sends
				// nothing.
				CallBack cancelCallBack = new CallBack() {

					@Override
					public Object callBack(Object t) {
						return null;
					}
				};
				CallBack sureCallBack = new CallBack() {

					@Override
					public Object callBack(Object t) {
						// The sure callback receives the entered text as t and sends it with this
						// order's pickup phone as the only recipient.
						String msg = t.toString();
						sendOneMsgUseServer(msg, order.getjPhone());
						return null;
					}
				};
				DialogUtils.getSendMsg(mContext, true, cancelCallBack,
						sureCallBack);

			}

		});

		holder.tvCommit2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here neither callback is a no-op: the cancel slot opens the scan-picture screen
				// with the order and its row position, and the sure slot opens the pay screen.
				CallBack cancelCallBack = new CallBack() {

					@Override
					public Object callBack(Object t) {
						StartActivityUtils.startScanPic(mContext, order,
								position);

						return null;
					}
				};
				CallBack sureCallBack = new CallBack() {

					@Override
					public Object callBack(Object t) {
						StartActivityUtils.startPay(mContext, true, position,
								order);

						return null;
					}
				};
				DialogUtils.getSelectGetType(mContext, null, cancelCallBack,
						sureCallBack);

			}

		});

		return convertView;
	}

	/**
	 * 群发消息状态下的条目处理；
	 * 
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void setSendGroupMsgItemView(ViewHolder holder, final int position,
			final View convertView) {

		// The checkbox image is set from the stored isSelect value on every bind, so a recycled
		// row never shows another order's state.
		holder.tvCommit1.setVisibility(View.GONE);
		holder.tvCommit2.setVisibility(View.GONE);
		holder.ivSelect.setVisibility(View.VISIBLE);

		if (mInfos.get(position).isSelect()) {
			holder.ivSelect.setImageResource(R.drawable.pic_square_check);
		} else {
			holder.ivSelect.setImageResource(R.drawable.pic_square_no_check);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Inside the listener, holder is the method parameter, which shadows the field, so
				// a click updates this row's checkbox even after the field has moved on to another
				// row.
				ImageView iv = holder.ivSelect;

				boolean selected;
				// Flips the stored flag, e.g. an unselected order becomes selected, and writes it
				// back so a later rebind shows the same state.
				if (mInfos.get(position).isSelect()) {
					selected = false;
				} else {
					selected = true;
				}

				// 每次点击都修改item的Select属性，方便进行标记
				mInfos.get(position).setSelect(selected);

				if (selected) {
					iv.setImageResource(R.drawable.pic_square_check);
				} else {
					iv.setImageResource(R.drawable.pic_square_no_check);
				}
			}
		});
	}

	/**
	 * 发送一条消息；
	 * 
	 * @param content
	 *            消息内容；
	 * @param phone
	 */
	private void sendOneMsgUseServer(String content, String phone) {
		// sendGroupMsg takes a list of recipients, so the single phone is wrapped in a one-element
		// list; the response callback ignores its result.
		List<String> phones = new ArrayList<String>();
		phones.add(phone);
		MyHttpTask.sendGroupMsg(mContext, content, phones, new CallBack() {

			@Override
			public Object callBack(Object t) {
				return null;
			}
		});
	}

	/**
	 * Child views of one row, looked up once at inflation and kept in the row's tag.
	 */
	class ViewHolder {

		ImageView ivPhone;
		ImageView ivChat;
		ImageView ivSelect;
		TextView tvPhone;
		TextView tvName;
		TextView tvAddress;
		TextView tvGetAddress;
		TextView tvCommit1;
		TextView tvCommit2;

	}

}
