/*
 * The service publishes itself as a static instance from onCreate to onDestroy, loads the playlist
 * from the music feed and reports IDLE once it arrives. startStreaming releases any earlier
 * player, prepares a new one asynchronously and starts a metadata reader thread. onPrepared then
 * starts playback and the progress loop, and completion moves on to the next item. Player state
 * lives in fields handled through the handler, while the reader thread only compares
 * metadataReader with itself and posts what it finds. Observers sit in a static list that is
 * copied under its lock before each round of callbacks.
 */
package com.zalralor.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.zalralor.app_1422.R;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.framework.AbstractService;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.ThreadFactory;
import com.zalralor.models.DataRow;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Streams the tracks of the music feed (rows with artist, title, album and the stream url) and
 * reports its states, its progress about once a second and airplane mode changes to the registered
 * observers, on the main thread. For a stream that sends ICY metadata, a second connection reads
 * the song titles.
 */
public class MediaPlayerService extends AbstractService implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	public static final String TAG = MediaPlayerService.class.getName();

	/**
	 * Milliseconds between progress reports.
	 */
	private static final int PROGRESS_INTERVAL = 1000;
	/**
	 * The lazy match stops at the first "';": "StreamTitle='A - B';StreamUrl='';" gives "A - B".
	 */
	private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

	/**
	 * Static, so observers can register before the service starts and stay across service
	 * instances. Every access goes through its own lock.
	 */
	private static final List<MediaPlayerObserverAdapter> observers = new ArrayList<MediaPlayerObserverAdapter>();
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	private static MediaPlayerService instance = null;

	private MediaPlayer mediaPlayer;
	/**
	 * True only between onPrepared and the next release. Outside that span mediaPlayer is null or
	 * not yet prepared, so every position or duration query checks this first.
	 */
	private boolean prepared = false;
	private List<DataRow> playlist = new ArrayList<DataRow>();
	/**
	 * Index into playlist, wrapped by playNextItem and playPrevItem.
	 */
	private int currentItem = 0;
	/**
	 * The last reported state other than REFRESH_TITLE.
	 */
	private MediaPlayerStates playerState = MediaPlayerStates.LOADING;
	/**
	 * Set once the reader finds an icy-metaint header for the current stream, and reset by
	 * release.
	 */
	private boolean mpegStream = false;
	private String shoutCastSongTitle = "";
	/**
	 * The current reader thread. It is volatile because the reader polls it from its own thread,
	 * and replacing or nulling it tells a running reader to stop at its next block.
	 */
	private volatile Thread metadataReader;

	public static void registerObserver(MediaPlayerObserverAdapter observer) {
		synchronized (observers) {
			// Duplicates are ignored, so an observer gets each report once.
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	public static void unRegisterObserver(MediaPlayerObserverAdapter observer) {
		synchronized (observers) {
			observers.remove(observer);
		}
	}

	private static List<MediaPlayerObserverAdapter> getObservers() {
		synchronized (observers) {
			// Callbacks iterate this copy, so an observer can register or unregister inside a
			// callback without a ConcurrentModificationException.
			return new ArrayList<MediaPlayerObserverAdapter>(observers);
		}
	}

	/**
	 * The running player, or null.
	 */
	public static MediaPlayerService getInstance() {
		return instance;
	}

	private BroadcastReceiver airplaneModeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The setting is read fresh; the intent's extras are not used.
			boolean airplaneMode = getAirplaneMode();
			for (MediaPlayerObserverAdapter observer : getObservers()) {
				observer.handleAirplaneModeChanged(airplaneMode);
			}
		}
	};

	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			// The loop ends by itself once playback stops, and pause and release also remove the
			// pending run.
			if (isPlaying()) {
				for (MediaPlayerObserverAdapter observer : getObservers()) {
					observer.handleProgressChanged(getProgress(), getElapsedTime());
				}
				// Posts itself again; at 95 s of a 300 s track each observer gets 31 and "1:35".
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Published before the feed request, so getInstance works at once, but
		// getCurrentPlayingItem stays null until the playlist arrives.
		instance = this;
		registerReceiver(airplaneModeReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

		// On success the playlist is replaced as a whole. On error it stays empty and the state
		// stays LOADING.
		DataAccess.newInstance().getFreshData(confMan.getMusicUrl(), "Music", new OnDataReadyAdapter() {
			@Override
			public void onDataReady(Object data) {
				playlist = ((AbstractDataRowModel) data).getData();
				report(MediaPlayerStates.IDLE);
			}

			@Override
			public void onDataError(Exception e) {
				Log.e(TAG, "", e);
			}
		}, null);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(airplaneModeReceiver);
		// Stops the progress loop and the metadata reader and frees the player.
		release();
		instance = null;
		// DESTROYED is reported after instance is cleared, so an observer that checks getInstance
		// sees null.
		report(MediaPlayerStates.DESTROYED);
	}

	private void report(MediaPlayerStates state) {
		// A new title is no change of the player's own state.
		if (state != MediaPlayerStates.REFRESH_TITLE) {
			playerState = state;
		}
		for (MediaPlayerObserverAdapter observer : getObservers()) {
			observer.handleStateChanged(state);
		}
	}

	private void release() {
		handler.removeCallbacks(progressUpdater);
		// Clearing the reader makes the running one stop at its next block and turns its pending
		// posts into no-ops.
		metadataReader = null;
		mpegStream = false;
		shoutCastSongTitle = "";
		prepared = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Plays the current item from its start.
	 */
	public void startStreaming() {
		DataRow item = getCurrentPlayingItem();
		// Nothing happens while the playlist is empty.
		if (item == null) {
			return;
		}
		// Releasing first drops the old player and ends the old stream's reader before any new
		// state is set.
		release();
		report(MediaPlayerStates.LOADING);

		String url = item.getValue(R.string.K_URL);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		try {
			mediaPlayer.setDataSource(url);
			// prepareAsync returns at once, and onPrepared starts playback later.
			mediaPlayer.prepareAsync();
			// The reader opens its own connection to the same url, apart from the player.
			readStreamTitles(url);
		} catch (Exception e) {
			Log.e(TAG, "", e);
			// A bad url or a setup failure leaves no player behind and reports IDLE.
			release();
			report(MediaPlayerStates.IDLE);
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		prepared = true;
		player.start();
		report(MediaPlayerStates.PLAYING);
		// Starts the progress loop, which runs about once a second.
		handler.post(progressUpdater);
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		report(MediaPlayerStates.COMPLETED);
		// From the last item this wraps to the first.
		playNextItem();
	}

	public void pause() {
		// Skips a missing or still-preparing player, but PAUSED is reported either way.
		if (isPlaying()) {
			mediaPlayer.pause();
		}
		handler.removeCallbacks(progressUpdater);
		report(MediaPlayerStates.PAUSED);
	}

	public void resume() {
		// Before preparation, or after a failed start, resuming starts the current item from its
		// beginning.
		if (!prepared) {
			startStreaming();
			return;
		}
		mediaPlayer.start();
		report(MediaPlayerStates.PLAYING);
		handler.post(progressUpdater);
	}

	public void playNextItem() {
		if (!playlist.isEmpty()) {
			// With 3 items, index 2 goes to 0.
			currentItem = (currentItem + 1) % playlist.size();
			startStreaming();
		}
	}

	public void playPrevItem() {
		if (!playlist.isEmpty()) {
			// Adding the size keeps the value non-negative: from 0 with 3 items, (0 - 1 + 3) % 3 =
			// 2.
			currentItem = (currentItem - 1 + playlist.size()) % playlist.size();
			startStreaming();
		}
	}

	public DataRow getCurrentPlayingItem() {
		return playlist.isEmpty() ? null : playlist.get(currentItem);
	}

	public MediaPlayerStates getPlayerState() {
		return playerState;
	}

	public boolean isPlaying() {
		// prepared is checked first, so mediaPlayer is never null when queried.
		return prepared && mediaPlayer.isPlaying();
	}

	public int getProgress() {
		// A duration of zero or less gives 0 and is never divided by. The 100L keeps position
		// times 100 in a long, which would overflow an int past about six hours.
		int duration = prepared ? mediaPlayer.getDuration() : 0;
		return duration > 0 ? (int) (100L * mediaPlayer.getCurrentPosition() / duration) : 0;
	}

	/**
	 * The time played as "m:ss".
	 */
	public String getElapsedTime() {
		int seconds = prepared ? mediaPlayer.getCurrentPosition() / 1000 : 0;
		// 125 s gives "2:05".
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	@SuppressWarnings("deprecation")
	public boolean getAirplaneMode() {
		// The setting is absent-safe and reads as 0, meaning off, when unset.
		return Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	public boolean getMpegStream() {
		return mpegStream;
	}

	/**
	 * The stream's current song title, "" before it sent one.
	 */
	public String getShoutCastSongTitle() {
		return shoutCastSongTitle;
	}

	/**
	 * Reads the stream's ICY metadata blocks until another stream starts; each new StreamTitle is
	 * reported as REFRESH_TITLE.
	 */
	private void readStreamTitles(final String url) {
		metadataReader = ThreadFactory.newThread(new Runnable() {
			@Override
			public void run() {
				// Captured so the loop and the posts can tell whether this thread is still the
				// current reader.
				final Thread reader = Thread.currentThread();
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					// Asks the server to interleave ICY metadata blocks with the audio.
					connection.setRequestProperty("Icy-MetaData", "1");
					// A stalled stream ends the reader through a timeout after 15 s.
					connection.setReadTimeout(15000);
					// icy-metaint gives the audio bytes between metadata blocks. Reading the
					// header connects, and a missing or unparsable value gives 0.
					int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
					if (metaInt <= 0) {
						// Without the header the stream carries no metadata, so mpegStream stays
						// false.
						return;
					}
					// A null title only marks the stream as one that carries metadata.
					postFromReader(reader, null);
					DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
					// Reused to skip each span of audio.
					byte[] audio = new byte[metaInt];
					String lastTitle = "";
					// Checked once per block, so a replaced reader may read one more block before
					// it stops.
					while (metadataReader == reader) {
						in.readFully(audio);
						// The length byte counts 16-byte units: 2 means 32 bytes, and 0 means an
						// empty block.
						byte[] metadata = new byte[in.readUnsignedByte() * 16];
						in.readFully(metadata);
						Matcher matcher = STREAM_TITLE.matcher(new String(metadata, "UTF-8"));
						// Only a changed title is posted. Repeats and blocks without a StreamTitle
						// are dropped.
						if (matcher.find() && !matcher.group(1).equals(lastTitle)) {
							lastTitle = matcher.group(1);
							postFromReader(reader, lastTitle);
						}
					}
				} catch (Exception e) {
					// Timeouts, end of stream and dropped connections all end up here, and the
					// reader just ends.
					Log.i(TAG, Strings.build("Metadata stream ended: ", url));
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}, Strings.build(TAG, "->readStreamTitles"));
		metadataReader.start();
	}

	/**
	 * Applies what the reader found on the main thread, unless another stream started meanwhile. A
	 * null title marks the stream as one with metadata.
	 */
	private void postFromReader(final Thread reader, final String title) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A post queued by an old reader is dropped after a new stream starts or release
				// clears the reader.
				if (metadataReader != reader) {
					return;
				}
				mpegStream = true;
				if (title != null) {
					shoutCastSongTitle = title;
					// REFRESH_TITLE leaves playerState unchanged.
					report(MediaPlayerStates.REFRESH_TITLE);
				}
			}
		});
	}
}
