/*
 * Implements all six data callbacks with empty bodies. A subclass that overrides only onDataReady,
 * like Home's fetch callback, silently drops errors.
 */
package com.zalralor.events;

/**
 * Empty callbacks; override the ones that are used.
 */
public class OnDataReadyAdapter implements OnDataReadyListener {
	@Override
	public void onDataReady(Object data) {
	}

	@Override
	public void onDataReady(Object data, String requestType) {
	}

	@Override
	public void onDataReady(Object data, String url, Object requestType) {
	}

	@Override
	public void onDataError(Exception e) {
	}

	@Override
	public void onDataError(Exception e, String requestType) {
	}

	@Override
	public void onDataError(Exception e, String url, Object requestType) {
	}
}
