package com.dld.util;

public class ContactUtils {

	/**
	 * 快递员是否在上班 (MainOneActivity 维护)
	 */
	public static boolean isWork;
}
