/*
 * Plain holder of two strings, userName and avatar, each with a getter and setter; nothing is
 * checked and both start as null.
 */
package com.alderia.kdyg.service;

/**
 * 融云会话对方的用户信息
 */
public class UserTarge {
	String userName;
	String avatar;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
