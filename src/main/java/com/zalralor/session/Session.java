/*
 * The start time is taken at construction, and stop stays 0 until SessionTracker.stopSession sets
 * it.
 */
package com.zalralor.session;

/**
 * A screen's visit, from its start to its stop.
 */
public class Session {
	String url;
	Class<?> screen;
	long start = System.currentTimeMillis();
	long stop = 0;

	Session(String url, Class<?> screen) {
		this.url = url;
		this.screen = screen;
	}
}
