/*
 * Plain holder of a station's id, name and address as strings, plus a distance as a double that
 * stays 0.0 until it is set. It is Serializable, so an instance can go into an Intent extra, a
 * Bundle or ACache.put.
 */
package com.alderia.kdyg.service.http.model;

import java.io.Serializable;

/**
 * 驿站（派件点）, juli 为距离（公里）
 */
public class SendItemModel implements Serializable {
	String stage_id;
	String stage_name;
	String stage_address;
	double juli;

	public String getStage_id() {
		return stage_id;
	}

	public void setStage_id(String stage_id) {
		this.stage_id = stage_id;
	}

	public String getStage_name() {
		return stage_name;
	}

	public void setStage_name(String stage_name) {
		this.stage_name = stage_name;
	}

	public String getStage_address() {
		return stage_address;
	}

	public void setStage_address(String stage_address) {
		this.stage_address = stage_address;
	}

	public double getJuli() {
		return juli;
	}

	public void setJuli(double juli) {
		this.juli = juli;
	}

}
