/*
 * Life-cycle calls that a screen forwards to its ad banner.
 */
package com.zalralor.adnetwork;

/**
 * An ad network's banner, following its screen's life cycle.
 */
public interface IAdNetwork {
	void requestAd();
	void pause();
	void resume();
	void destroy();
}
