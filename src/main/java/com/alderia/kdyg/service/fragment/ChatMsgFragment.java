/*
 * Lists the RongIM conversations of the current client and, when a row is tapped, opens a
 * one-to-one chat with that conversation's target id. The list is loaded in init and again on each
 * resume. When a resume finds no conversations, the adapter is invalidated and message 11 is sent
 * to the handler registered as "MyMain" in Contants.eventBus.
 */
package com.alderia.kdyg.service.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.adapter.ChatMsgAdater;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.MyMethods;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgFragment extends BaseFragment {

	ListView listView;
	
	ChatMsgAdater chatMsgAdater;
	
	MyHttpUtils httpUtils;
	
	int conversationCount = 0;
	
	@Override
	protected int getContentRes() {
		return R.layout.activity_send_people_list;
	}
	
	Handler handler;
	
	@Override
	protected void init(View view) {
		handler = new Handler();
		httpUtils = new MyHttpUtils(mContext);
		listView = (ListView) view.findViewById(R.id.listView1);
		chatMsgAdater = new ChatMsgAdater(mContext);
		listView.setAdapter(chatMsgAdater);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Relies on ChatMsgAdater.getItem returning the Conversation shown at that row.
				Conversation cInfo = (Conversation) chatMsgAdater.getItem(position);
				MyMethods.startRongImChatPerson(cInfo.getTargetId(),mContext);
			}
		});
		RongIM rongIM = RongIM.getInstance();
		RongIMClient rongIMClient = null;
		// Both the RongIM instance and its client are null-checked; if either is missing, the
		// adapter keeps its initial contents.
		if(rongIM != null){
			rongIMClient = rongIM.getRongIMClient();
		}
		if(rongIMClient != null){
			List<Conversation> conversations = rongIMClient.getConversationList();
			chatMsgAdater.setAndNotice(conversations);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		RongIM rongIM = RongIM.getInstance();
		if(rongIM != null){
			RongIMClient rongIMClient = rongIM.getRongIMClient();
			if(rongIM != null){
				if(rongIMClient != null){
					List<Conversation> cList = rongIMClient.getConversationList();
					// A null list is treated as empty, so it takes the invalidate-and-notify path
					// below.
					if(cList == null)
						cList = new ArrayList<Conversation>();
					if(cList.size() > 0){
						chatMsgAdater.setAndNotice(cList);
						// Returning here skips the invalidation and the "MyMain" message whenever
						// conversations exist.
						return;
					}
				}
				chatMsgAdater.notifyDataSetInvalidated();
				Handler h = Contants.eventBus.get("MyMain");
				if(h != null){
					h.sendEmptyMessage(11);
				}
			}
		}
	}
	
	@Override
	protected void reviewState(Bundle savedInstanceState) {
		
	}
}
