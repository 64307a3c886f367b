/*
 * Maps between integer account status codes and their string names; for codes 0 to 3 the two
 * directions mirror each other, so statusName output parses back to the same code.
 */
package com.welderel.money;

public class AccountStatus {
	public static final int unknown = 0;
	public static final int active = 1;
	public static final int authrequired = 2;
	public static final int noncert = 3;

	private static final String notavailable = "UNKNOWN";

	/**
	 * Any code other than 1 to 3, including unknown and out-of-range values, gives "UNKNOWN".
	 */
	public static String statusName(int i) {
		String s = notavailable;
		if (i == noncert)
			s = "NOT_AUTHORIZED";
		else if (i == authrequired)
			s = "AWAITING_VERIFICATION";
		else if (i == active)
			s = "ACTIVE";
		return s;
	}

	public static int parseStatus(String s) {
		return parseStatus(s, unknown);
	}

	/**
	 * Matching is exact and case-sensitive; null or unrecognized text returns defaultValue, e.g.
	 * parseStatus("active", 2) returns 2.
	 */
	public static int parseStatus(String s, int defaultValue) {
		int i = defaultValue;
		if (s != null) {
			if ("ACTIVE".equals(s))
				i = active;
			else if ("AWAITING_VERIFICATION".equals(s))
				i = authrequired;
			else if ("NOT_AUTHORIZED".equals(s))
				i = noncert;
			else if ("UNKNOWN".equals(s))
				i = unknown;
		}
		return i;
	}
}
