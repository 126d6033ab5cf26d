/*
 * Plain holder of a send-range address and its id, with getters and setters. It is Serializable,
 * so it can be passed in an Intent or a Bundle.
 */
package com.alderia.kdyg.service.model;

import java.io.Serializable;

/**
 * 派件范围地址, select 只是列表的选中状态
 */
public class SendAddress implements Serializable {
	String sendId;
	String address;
	boolean select;

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
