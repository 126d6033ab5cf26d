/*
 * Lists chat conversations as swipeable rows, each showing the partner's name and avatar, the send
 * time, an unread badge and a preview of the latest message. The swipe adapter base calls
 * generateView to inflate a row and keep a ViewHolder in its tag, then fillValues to bind one
 * Conversation through setView. Swiping reveals a delete control that removes the conversation
 * through the RongIM client, and the row is dropped locally through updateView only once that
 * succeeds. Callers supply the rows through setAndNotice.
 */
package com.alderia.kdyg.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.T;
import com.alderia.kdyg.service.view.RoundImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgAdater extends BaseSwipeAdapter {

	private Context mContext;
	/**
	 * Holder of the row most recently created or bound; it is shared by all rows and reassigned on
	 * every generateView and fillValues call.
	 */
	ViewHolder holder;
	MyHttpUtils httpUtils;
	List<Conversation> mInfos;

	/**
	 * Replaces the whole list with the contents of infos; a null argument is ignored and leaves
	 * the current rows on screen.
	 */
	public void setAndNotice(List<Conversation> infos) {
		if (infos != null) {
			if (mInfos == null) {
				mInfos = new ArrayList<Conversation>();
			} else {
				mInfos.clear();
			}
			mInfos.addAll(infos);
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Removes one row by index; a null list or an index outside 0..size-1 is ignored. Open swipe
	 * rows are closed first, since every later row moves up by one.
	 */
	public void updateView(int position) {
		if (mInfos != null && position >= 0 && position < mInfos.size()) {
			mInfos.remove(position);
			closeAllItems();
			notifyDataSetInvalidated();
		}
	}

	public ChatMsgAdater(Context mContext) {
		this.mContext = mContext;
		httpUtils = new MyHttpUtils(mContext);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_chat_msg_swipe, null);
		holder = new ViewHolder();
		holder.iv1 = (RoundImageView) v.findViewById(R.id.view_image_1);
		holder.tv1 = (TextView) v.findViewById(R.id.view_text_title_1);
		holder.tv2 = (TextView) v.findViewById(R.id.view_text_title_2);
		holder.tv3 = (TextView) v.findViewById(R.id.tv1);
		holder.delet = v.findViewById(R.id.layout_delet);
		holder.notice = (TextView) v.findViewById(R.id.newf_tv_1);
		holder.sl = (SwipeLayout) v.findViewById(R.id.layout_swipe);
		v.setTag(holder);
		return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		TextView t = (TextView) convertView.findViewById(R.id.position);
		t.setText(position + 1 + ".");

		if (convertView != null)
			holder = (ViewHolder) convertView.getTag();
		final Conversation conversation = mInfos.get(position);
		setView(conversation, holder);
		holder.delet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is fixed when the row is bound, and the listener is replaced on
				// each bind, so a reused view deletes the conversation it now shows.
				deletOne(conversation, position);
			}
		});
	}

	@Override
	public int getCount() {
		return mInfos != null ? mInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift whenever a row is removed.
		return position;
	}

	public void setView(Conversation conversation, ViewHolder h) {

		// The badge shows only for a positive unread count, e.g. 3 becomes the text "3"; zero
		// hides it with GONE, so it takes no space.
		if (conversation.getUnreadMessageCount() > 0) {

			h.notice.setVisibility(View.VISIBLE);
			h.notice.setText(conversation.getUnreadMessageCount() + "");
		} else {
			h.notice.setVisibility(View.GONE);
		}
		UserInfo info = Contants.getTarUserInfo(conversation.getTargetId(),
				mContext);
		h.tv1.setText(info.getName());
		httpUtils.showImage(info.getPortraitUri().toString(), h.iv1,
				R.drawable.avator);
		long time = conversation.getSentTime();
		String s = MyMethods.getShowTime(time);
		h.tv2.setText(s + "");
		// Cleared first so that a reused row whose conversation has no latest message does not
		// keep the previous preview.
		h.tv3.setText("");
		MessageContent m = conversation.getLatestMessage();
		if (m != null) {
			if (m instanceof TextMessage) {
				TextMessage t = (TextMessage) m;
				h.tv3.setText(t.getContent());
			} else {
				// Any non-text message shows a fixed placeholder label instead of its content.
				h.tv3.setText("[消息]");
			}
		}
	}

	protected void deletOne(final Conversation conversation, final int position) {
		RongIM.getInstance()
				.getRongIMClient()
				.removeConversation(Conversation.ConversationType.PRIVATE,
						conversation.getTargetId(),
						new RongIMClient.ResultCallback<Boolean>() {

							@Override
							public void onSuccess(Boolean result) {
								// The local row goes away only after the client reports success;
								// on error the list is left as it was and only a toast appears.
								updateView(position);
								T.showShort(mContext,"已删除");
							}

							@Override
							public void onError(
									RongIMClient.ErrorCode errorCode) {
								T.showShort(mContext, "删除失败");
							}
						});

	}

	class ViewHolder {
		ImageView iv1;
		TextView tv1, tv2, tv3, notice;
		View delet;
		SwipeLayout sl;
	}

}
