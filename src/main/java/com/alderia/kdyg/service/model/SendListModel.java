/*
 * Serializable wrapper around a list of SendItemModel entries. The list is stored and returned as
 * given, and it may be null.
 */
package com.alderia.kdyg.service.model;

import com.alderia.kdyg.service.http.model.SendItemModel;

import java.io.Serializable;
import java.util.List;

public class SendListModel implements Serializable {
	List<SendItemModel> models;

	public List<SendItemModel> getModels() {
		return models;
	}

	public void setModels(List<SendItemModel> models) {
		this.models = models;
	}

}
