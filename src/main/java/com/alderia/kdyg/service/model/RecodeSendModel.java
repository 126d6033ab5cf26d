/*
 * Serializable record of one send entry: courier id, order number, phone, the stage's address,
 * name and phone, a deposit id and a creation date. All of them are kept as strings, and the
 * getters and setters store and return them with no checks or conversion. The fields are
 * package-private, so code in the same package can also reach them directly.
 */
package com.alderia.kdyg.service.model;

import java.io.Serializable;

public class RecodeSendModel implements Serializable {
	String courierId;
	String order_number;
	String phone;
	String stageAddress;
	String stageName;
	String stagePhone;
	String depositId;
	String createDate;

	public String getCourierId() {
		return courierId;
	}

	public void setCourierId(String courierId) {
		this.courierId = courierId;
	}

	/**
	 * The getter and setter keep the underscore, so bean-style mappers derive the property name
	 * order_number from them.
	 */
	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStageAddress() {
		return stageAddress;
	}

	public void setStageAddress(String stageAddress) {
		this.stageAddress = stageAddress;
	}

	public String getStageName() {
		return stageName;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public String getStagePhone() {
		return stagePhone;
	}

	public void setStagePhone(String stagePhone) {
		this.stagePhone = stagePhone;
	}

	public String getDepositId() {
		return depositId;
	}

	public void setDepositId(String depositId) {
		this.depositId = depositId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
