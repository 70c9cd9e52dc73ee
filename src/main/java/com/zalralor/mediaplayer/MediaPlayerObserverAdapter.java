/*
 * Empty callbacks for MediaPlayerService's reports, so an observer overrides only what it needs.
 * Observers join through MediaPlayerService.registerObserver.
 */
package com.zalralor.mediaplayer;

import com.zalralor.constants.MediaPlayerStates;

/**
 * Receives the player's reports on the main thread; override the ones that are used.
 */
public class MediaPlayerObserverAdapter {
	public void handleStateChanged(MediaPlayerStates state) {
	}

	public void handleProgressChanged(int percent, String elapsedTime) {
	}

	public void handleAirplaneModeChanged(boolean airplaneMode) {
	}
}
