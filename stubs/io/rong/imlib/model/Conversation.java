// Stand-in for RongCloud IM (io.rong.imlib.model.Conversation): one local conversation with a target user.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE
	}

	private final ConversationType conversationType;
	private final String targetId;
	private final long sentTime;

	public Conversation(ConversationType conversationType, String targetId, long sentTime) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.sentTime = sentTime;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public long getSentTime() {
		return sentTime;
	}

	/** No messages travel without the chat service, so nothing is unread. */
	public int getUnreadMessageCount() {
		return 0;
	}

	/** No messages travel without the chat service: null (the list shows no text). */
	public MessageContent getLatestMessage() {
		return null;
	}
}
