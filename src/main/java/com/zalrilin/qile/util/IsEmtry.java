package com.zalrilin.qile.util;

/**
 * Null-tolerant emptiness check; a string of spaces does not count as empty.
 */
public class IsEmtry {

	/** true for null or "". */
	public static boolean isEmtry(String str) {
		return str == null || str.length() == 0;
	}
}
