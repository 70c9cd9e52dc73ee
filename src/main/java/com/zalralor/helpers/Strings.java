/*
 * Joins strings in order and strips whitespace.
 */
package com.zalralor.helpers;

public final class Strings {

	public static String build(String... parts) {
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			// A null part is appended as "null".
			builder.append(part);
		}
		return builder.toString();
	}

	public static String removeSpaces(String text) {
		// "\\s" also removes tabs and line breaks.
		return text.replaceAll("\\s", "");
	}
}
