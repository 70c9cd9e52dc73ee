/*
 * The states a media player can be in, including title refresh and destroyed.
 */
package com.zalralor.constants;

public enum MediaPlayerStates {
	LOADING, PLAYING, PAUSED, COMPLETED, REFRESH_TITLE, IDLE, DESTROYED
}
