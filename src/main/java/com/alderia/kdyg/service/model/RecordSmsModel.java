/*
 * Plain holder of one sent text message: the phone number, the send time, the message body and the
 * related order number, all as strings, with no checks.
 */
package com.alderia.kdyg.service.model;

/**
 * 短信发送记录
 */
public class RecordSmsModel {
	String phone;
	String noteTime;
	String noteContent;
	String orderNumber;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNoteTime() {
		return noteTime;
	}

	public void setNoteTime(String noteTime) {
		this.noteTime = noteTime;
	}

	public String getNoteContent() {
		return noteContent;
	}

	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

}
