/*
 * Holds one message template text as a string, with a getter and setter.
 */
package com.alderia.kdyg.service.model;

/**
 * 短信模板（** 为手机号, ## 为公司名）
 */
public class SmsTempModel {
	String tempContent;

	public String getTempContent() {
		return tempContent;
	}

	public void setTempContent(String tempContent) {
		this.tempContent = tempContent;
	}

}
