/*
 * Plain holder of a bank card's id, number and bank name as strings, with getters and setters. It
 * is Serializable, so it can go into an Intent extra or ACache.put.
 */
package com.alderia.kdyg.service.model;

import java.io.Serializable;

/**
 * 银行卡, select 只是列表的选中状态
 */
public class BankCard implements Serializable {
	String codeId;
	String codeNumber;
	String bankName;
	/**
	 * Starts false; serialization copies it along with the other fields, because it is not
	 * transient.
	 */
	boolean select;

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getCodeNumber() {
		return codeNumber;
	}

	public void setCodeNumber(String codeNumber) {
		this.codeNumber = codeNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
