/*
 * Wraps a list of Order so it can travel as one Serializable value; the constructor and setter
 * keep the list reference they are given without copying it.
 */
package com.alderia.kdyg.service.model;

import com.alderia.kdyg.service.http.model.Order;
import java.util.List;
import java.io.Serializable;

/**
 * 在 Intent/Bundle 中传递的订单列表
 */
public class Orders implements Serializable {
	List<Order> os;

	public Orders(List<Order> os) {
		this.os = os;
	}

	public List<Order> getOs() {
		return os;
	}

	public void setOs(List<Order> os) {
		this.os = os;
	}

}
