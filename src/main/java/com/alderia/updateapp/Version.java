/*
 * Plain holder of update information: a version id, an introduction text and a download url, all
 * strings, with getters and setters and no checks.
 */
package com.alderia.updateapp;

/**
 * 应用更新信息
 */
public class Version {
	String versionId;
	String versionIntroduction;
	String url;

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getVersionIntroduction() {
		return versionIntroduction;
	}

	public void setVersionIntroduction(String versionIntroduction) {
		this.versionIntroduction = versionIntroduction;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
