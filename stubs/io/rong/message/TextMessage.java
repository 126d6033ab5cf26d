// Stand-in for RongCloud IM (io.rong.message.TextMessage): a text chat message.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {

	private String content;

	public String getContent() {
		return content;
	}
}
