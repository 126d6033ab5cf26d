/*
 * Single-method hook through which dialogs and other code return a result.
 */
package com.alderia.kdyg.service.interfaces;

public interface CallBack {
	public Object callBack(Object data);
}
