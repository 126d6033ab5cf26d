/*
 * Holds a single token string behind a plain getter and setter.
 */
package com.alderia.kdyg.service.model;

public class RongToken {
	String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
