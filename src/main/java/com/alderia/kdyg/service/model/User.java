/*
 * Holds the logged-in courier's account fields, all as strings, plus an optional company object.
 * It is Serializable so the whole object can be written to and read from ACache.
 * getAvatarAddBaseUrl builds a full picture address from the stored relative avatar path.
 */
package com.alderia.kdyg.service.model;

import com.alderia.kdyg.service.http.HttpUrl;

import java.io.Serializable;

/**
 * 快递员（登录用户）, 存在 ACache "user" 中
 */
public class User implements Serializable {
	String courierId;
	String courierName;
	String companyId;
	String companyName;
	String phone;
	String password;
	String bankNum;
	String branchName;
	String isPayp;
	String isWork;
	String balance;
	/**
	 * 头像的相对路径, MyHttpTask 直接写这个字段
	 */
	public String avatar;
	/**
	 * Comply also implements Serializable; without that, serializing a User that has this field
	 * set would throw.
	 */
	Comply comply;

	public String getCourierId() {
		return courierId;
	}

	public void setCourierId(String courierId) {
		this.courierId = courierId;
	}

	public String getCourierName() {
		return courierName;
	}

	public void setCourierName(String courierName) {
		this.courierName = courierName;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getBankNum() {
		return bankNum;
	}

	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getIsPayp() {
		return isPayp;
	}

	public void setIsPayp(String isPayp) {
		this.isPayp = isPayp;
	}

	public String getIsWork() {
		return isWork;
	}

	public void setIsWork(String isWork) {
		this.isWork = isWork;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 服务器地址加上头像路径, 同 Order.getAvatarAdd()
	 */
	public String getAvatarAddBaseUrl() {
		// Plain string concatenation: avatar "img/a.png" gives BASE_URL_PIC followed by img/a.png,
		// and a null avatar gives BASE_URL_PIC followed by the text "null".
		return HttpUrl.BASE_URL_PIC + avatar;
	}

	public void setComply(Comply comply) {
		this.comply = comply;
	}

}
