// Stand-in for RongCloud IM client (io.rong.imlib.RongIMClient): the local conversation store of the
// chat service that can't be had here.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RongIMClient {

	private final List<Conversation> conversations = new ArrayList<Conversation>();

	/** The local conversations, newest first (a copy). */
	public synchronized List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(conversations);
	}

	/** Removes the conversation; the callback answers on the main thread (true when one was removed). */
	public void removeConversation(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
		final boolean removed = remove(type, targetId);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(removed);
				}
			});
		}
	}

	/** Used by RongIM.startConversation: the conversation with that target, sent now, goes to the top. */
	public synchronized void touchConversation(Conversation.ConversationType type, String targetId) {
		remove(type, targetId);
		conversations.add(0, new Conversation(type, targetId, System.currentTimeMillis()));
	}

	private synchronized boolean remove(Conversation.ConversationType type, String targetId) {
		for (Iterator<Conversation> it = conversations.iterator(); it.hasNext();) {
			Conversation c = it.next();
			if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public enum ErrorCode {
		UNKNOWN
	}
}
