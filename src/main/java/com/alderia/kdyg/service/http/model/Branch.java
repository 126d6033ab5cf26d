/*
 * Plain holder of a branch id and branch name as strings, with a getter and setter for each and no
 * checks.
 */
package com.alderia.kdyg.service.http.model;

/**
 * 网点
 */
public class Branch {
	String branchId;
	String branchName;

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

}
