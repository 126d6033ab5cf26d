/*
 * Plain holder of one income or payout entry. Every field, the type and status codes included, is
 * a String, so callers compare against "1" rather than 1, for example.
 */
package com.alderia.kdyg.service.model;

/**
 * 收支记录: type 1现金 2微信 3支付宝 4提现 5奖励; status 0失败 1成功
 */
public class Recode {
	String type;
	String status;
	String moneyNum;
	String createDate;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
