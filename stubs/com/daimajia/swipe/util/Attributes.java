// Stand-in for daimajia AndroidSwipeLayout (com.daimajia.swipe.util.Attributes): how many rows may stay open.
package com.daimajia.swipe.util;

public class Attributes {

	public enum Mode {
		Single, Multiple
	}
}
