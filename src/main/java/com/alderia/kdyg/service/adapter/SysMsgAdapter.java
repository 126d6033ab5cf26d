/*
 * Shows system messages (Sysmsg) in swipeable rows through BaseSwipeAdapter, which splits row
 * creation (generateView) from binding (fillValues). setAndNotice copies in a new list. Tapping a
 * row's delete view posts a delete request for that message's id, and on a successful response
 * updateView removes it locally, closes open swipe rows and invalidates the list. Each row shows a
 * 1-based index, the title, the content, the formatted creation time and a fixed avatar.
 */
package com.alderia.kdyg.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.model.Sysmsg;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.T;
import com.alderia.kdyg.service.utils.ViewUtils;
import com.alderia.kdyg.service.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息列表的Adapter，支持滑动删除;
 */
public class SysMsgAdapter extends BaseSwipeAdapter {

	ViewHolder holder;
	List<Sysmsg> mInfos;

	private Context mContext;

	/**
	 * Null input is ignored; otherwise the contents are replaced, and notifyDataSetInvalidated
	 * makes the list rebuild its rows rather than just rebind them.
	 */
	public void setAndNotice(List<Sysmsg> infos) {
		if (infos != null) {
			if (mInfos == null) {
				mInfos = new ArrayList<Sysmsg>();
			} else {
				mInfos.clear();
			}
			mInfos.addAll(infos);
			notifyDataSetInvalidated();
		}
	}

	// 更新布局
	public void updateView(int position) {

		// The bounds check makes removal a no-op for a position outside the current list, for
		// example after setAndNotice has replaced it with a shorter one.
		if (null != mInfos && position >= 0 && position < mInfos.size()) {
			mInfos.remove(position);
			// Open swipe rows are closed because every row below the removed one shifts up by one
			// position.
			closeAllItems();
			notifyDataSetInvalidated();
		}
	}

	public SysMsgAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Id of the swipe layout inside each row, which the base adapter uses to open and close
		// items.
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_chat_msg_swipe, null);
		// A fresh holder for every generated view, kept in its tag so fillValues can find the
		// child views.
		holder = new ViewHolder();
		holder.iv1 = (RoundImageView) convertView
				.findViewById(R.id.view_image_1);
		holder.tv1 = (TextView) convertView.findViewById(R.id.view_text_title_1);
		holder.tv2 = (TextView) convertView.findViewById(R.id.view_text_title_2);
		holder.tv3 = (TextView) convertView.findViewById(R.id.tv1);
		holder.delet = convertView.findViewById(R.id.layout_delet);
		holder.sl = (SwipeLayout) convertView.findViewById(R.id.layout_swipe);

		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * The index label set first is 1-based, so position 0 shows "1.".
	 */
	@Override
	public void fillValues(final int position, View convertView) {
		((TextView) convertView.findViewById(R.id.position)).setText((position+1)+ ".");
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		final Sysmsg sysmsg = mInfos.get(position);
		ViewUtils.setTvText(holder.tv1, sysmsg.getTitle());
		ViewUtils.setTvText(holder.tv3, sysmsg.getContent());
		long time = MyMethods.convert2long(sysmsg.getCreateDate(), "");
		ViewUtils.setTvText(holder.tv2, MyMethods.getShowTime(time));
		holder.iv1.setImageResource(R.drawable.avator);
		// The listener captures this bind's message and position; the position is used only after
		// the server confirms the delete.
		holder.delet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deletOne(sysmsg, position);
			}
		});

	}

	@Override
	public int getCount() {
		return mInfos != null ? mInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters, this returns the actual message, and the item id is simply
		// the position.
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return  position;
	}

	class ViewHolder {

		RoundImageView iv1;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		View delet;
		SwipeLayout sl;
	}

	/**
	 * 删除一条系统消息，成功后从列表中移除；
	 * 
	 * @param sysmsg
	 * @param position
	 */
	protected void deletOne(Sysmsg sysmsg, final int position) {
		// The request carries the registration id as token, type "2" and the message id; the two
		// trailing true flags go to doPost unchanged.
		MyHttpUtils http = new MyHttpUtils(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Contants.getRegId(mContext));
		params.put("type", "2");
		params.put("messageId", sysmsg.getMessageId());
		http.doPost("http://203.0.113.51:8088/expressage_api/rbac/sys/expressageMessage/deleteMessageById", params, new MyHttpUtils.HttpCallback() {

			@Override
			public void over(ResponseModel response) {

				// A response that is not ok leaves the list unchanged and shows nothing.
				if (response.isOk()) {
					updateView(position);
					T.showShort(mContext, "删除成功!");
				}
			}

		}, true, true);
	}
}
