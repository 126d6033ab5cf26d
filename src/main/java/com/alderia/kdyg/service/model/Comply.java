/*
 * Plain holder of a company id and company name as strings. It is Serializable, which User needs
 * when its comply field is set and the User is serialized.
 */
package com.alderia.kdyg.service.model;

import java.io.Serializable;

/**
 * 公司
 */
public class Comply implements Serializable {
	String companyId;
	String companyName;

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

}
