/*
 * Creates a named thread that the caller must still start.
 */
package com.zalralor.helpers;

public final class ThreadFactory {

	public static Thread newThread(Runnable runnable, String name) {
		return new Thread(runnable, name);
	}
}
