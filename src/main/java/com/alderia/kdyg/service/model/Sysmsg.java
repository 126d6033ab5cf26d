/*
 * Plain holder of one system message: its id, title, content and creation date, all strings, with
 * a getter and setter for each and no checks.
 */
package com.alderia.kdyg.service.model;

/**
 * 系统消息
 */
public class Sysmsg {
	String messageId;
	String title;
	String content;
	String createDate;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
