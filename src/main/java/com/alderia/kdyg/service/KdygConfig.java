/*
 * App-wide settings; KdygApplication overwrites the three mutable flags from cached values at
 * startup.
 */
package com.alderia.kdyg.service;

/**
 * 
 * @Description: {应用设置}
 */
public class KdygConfig {

	public static boolean IS_MSG = true;
	public static boolean IS_VOICE = true;
	public static boolean IS_SHAPE = true;
	public static final boolean IS_DEBUG = true;
	public static final int VERSION = 1;

}
