/*
 * Drives a home-screen app widget that shows a recent-activity feed and, when the configuration
 * has a music section, media player controls and track text. Widget buttons fire pending intents
 * carrying the ACTION_ strings back to this service, and onStartCommand routes each one to a
 * button handler. The handlers edit one shared RemoteViews and push it through AppWidgetManager in
 * updateAppWidget, so firstTimeSetup must build that view tree before the button handlers run.
 * Feed data arrives asynchronously through RecentActivityReadyListener. Player changes arrive
 * through MediaPlayerObserverImpl, which records the last state in currState so that a repeated
 * state causes no redraw.
 */
package com.zalralor.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.actionbarsherlock.R;
import com.zalralor.app_1422.home.Home;
import com.zalralor.app_1422.recentactivity.RecentActivity;
import com.zalralor.app_1422.recentactivity.RecentActivityModel;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.dataaccess.ImageAccess;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.framework.AbstractService;
import com.zalralor.helpers.App;
import com.zalralor.helpers.FileSystemAccessor;
import com.zalralor.helpers.Keys;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.mediaplayer.MediaPlayerObserverAdapter;
import com.zalralor.mediaplayer.MediaPlayerService;
import com.zalralor.models.DataRow;

import java.util.Hashtable;
import java.util.List;

/**
 * Static fields outlive a single service instance within the process, so the feed url, player
 * reference, loading counter and selected feed carry over if the service is recreated; instance
 * fields such as remoteViews start empty again.
 */
public class MoroWidgetUpdateService extends AbstractService {

    public static final String TAG = MoroWidgetUpdateService.class.getName();

    /**
     * Actions that the widget's buttons send back to this service; onStartCommand matches the
     * incoming intent's action against each one with equals.
     */
    private static final String ACTION_REFRESH = "com.zalralor.app_1422.ACTION_REFRESH";
    private static final String ACTION_PLAY = "com.zalralor.app_1422.ACTION_PLAY";
    private static final String ACTION_NEXT = "com.zalralor.app_1422.ACTION_NEXT";
    private static final String ACTION_PREV = "com.zalralor.app_1422.ACTION_PREV";
    private static final String ACTION_OFFICIALACTIVITY = "com.zalralor.app_1422.ACTION_OFFICIALACTIVITY";
    private static final String ACTION_USERACTIVITY = "com.zalralor.app_1422.ACTION_USERACTIVITY";
    
    /**
     * Last feed model delivered by the listener; while it is null no feed rows are drawn.
     */
    private RecentActivityModel activityDataModel;
    private RecentActivityReadyListener recentActivityListener = new RecentActivityReadyListener();
    
    /**
     * Refreshed from MoroWidgetProvider by updateMediaStreamer before each use and cleared in
     * onDestroy; it is null whenever no player is available.
     */
    private static MediaPlayerService mediaPlayerService = null;
    private MediaPlayerObserverImpl observer = new MediaPlayerObserverImpl();
    /**
     * Starts as LOADING, so the first event with any other state is treated as a change and
     * redraws.
     */
    private MediaPlayerStates currState = MediaPlayerStates.LOADING;
    /**
     * The single widget view tree that the methods edit before updateAppWidget pushes it.
     */
    private RemoteViews remoteViews;
    private ComponentName thisWidget;
    private Runnable activityUpdater;
    
    /**
     * Feed address read from configuration on first use and kept for later refreshes.
     */
    private static String feedUrl = null;
    /**
     * Counter checked by onStartCommand: button actions run only while it is 2 or less;
     * stopLoading lowers it.
     */
    private static byte servicesLoading = 0;

    /**
     * True when the configuration has no MusicViewController section; it selects the feed-only
     * layout and skips player setup and player reporting.
     */
    private static boolean noMusic = false;
    
    /**
     * Chooses the official list over the user list when rows are built.
     */
    private static boolean officialActivitySelected = false;
    

    public void onCreate() {
        super.onCreate();
        
        // Setup runs only when the service has neither a view tree nor a widget name yet;
        // thisWidget is assigned first because updateAppWidget at the end of setup needs it.
        if (remoteViews == null && thisWidget == null) {
            thisWidget = new ComponentName(this, MoroWidgetProvider.class);
            firstTimeSetup();
        }
    }
    
    /**
     * Re-reads the player reference from the widget provider on every call and reports whether one
     * exists; callers use the returned flag as a guard before touching the player.
     */
    private boolean updateMediaStreamer() { 
        MoroWidgetUpdateService.mediaPlayerService = MoroWidgetProvider.getMediaStreamer();
        
        return (MoroWidgetUpdateService.mediaPlayerService != null);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        
        // A null intent skips all work; START_STICKY below asks the system to recreate the service
        // after it is killed, and onCreate performs the setup in that case.
        if (intent != null) {
            String action = intent.getAction();
            
            if (ACTION_PLAY.equals(action)) {
                // Each button action is gated on servicesLoading being at most 2; when it is
                // higher, the tap is dropped without any widget change.
                if (MoroWidgetUpdateService.servicesLoading <= 2) {
                    playButton();
                }
                
            } else if (ACTION_NEXT.equals(action)) {
                if (MoroWidgetUpdateService.servicesLoading <= 2) {
                    nextButton();
                }
                
            } else if (ACTION_PREV.equals(action)) {
                if (MoroWidgetUpdateService.servicesLoading <= 2) {
                    prevButton();
                }
                
            } else if (ACTION_REFRESH.equals(action)) {
                if (MoroWidgetUpdateService.servicesLoading <= 2) {
                    // Shows the loading row and pushes it at once, then starts a fresh fetch whose
                    // listener replaces that row.
                    loadingRecentActivity(true);
                    getRecentActivity();
                }
            } else if (ACTION_OFFICIALACTIVITY.equals(action)) {
                if (MoroWidgetUpdateService.servicesLoading <= 2) {
                    officialActivityButton();
                }
                
            } else if (ACTION_USERACTIVITY.equals(action)) {
                if (MoroWidgetUpdateService.servicesLoading <= 2) {
                    userActivityButton();
                }
                
            } else {
                // Any other action rebuilds the whole widget as on first start.
                firstTimeSetup();
            }
        }
        
        return START_STICKY;
    }
    
    /**
     * Decrements the counter but never below zero, so calls made at zero have no effect.
     */
    private void stopLoading() {
        if (servicesLoading != 0) {
            servicesLoading--;
        }
    }


    /**
     * Clears the shared player reference and undoes the observer registration made in
     * firstTimeSetup.
     */
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(activityUpdater);
        MoroWidgetUpdateService.mediaPlayerService = null;
        MediaPlayerService.unRegisterObserver(observer);
    }


    /**
     * The service is only started, never bound; returning null refuses binding.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("deprecation")
    private void firstTimeSetup() {
        
        // confMan is set up lazily: App.set receives the application context before
        // ConfigManager.get is called.
        if (confMan == null) {
            App.set(this.getApplicationContext());
            confMan = ConfigManager.get();
        }
        
        noMusic = !confMan.hasSection("MusicViewController");
        
        if (noMusic) {
            // Feed-only layout; the app name fills the artist_name view in place of track text.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_feedonly_provider);
            remoteViews.setTextViewText(R.id.artist_name, getString(R.string.app_name));
        
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_provider);
            // Observer registration and the first player lookup happen only for the music layout.
            MediaPlayerService.registerObserver(observer);
            
            updateMediaStreamer();
    
            Intent mainActIntent = new Intent(context, Home.class);
            // Tapping the logo opens Home; FLAG_UPDATE_CURRENT reuses and updates any matching
            // pending intent that already exists.
            PendingIntent mainActPIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, mainActIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setImageViewResource(R.id.logo, R.drawable.icon);
            remoteViews.setOnClickPendingIntent(R.id.logo, mainActPIntent);
            
            // Controls start in the loading state without a push; the push happens at the end of
            // setup.
            makeControlsForLoadingState(false);
    
            Intent playIntent = new Intent();
            playIntent.setAction(ACTION_PLAY);
            // These service pending intents all use request code 0 and flags 0; they stay separate
            // because their actions differ, and a matching one that already exists is reused.
            PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.play_button, pendingPlayIntent);
            // Play and pause send the same action; playButton then picks play or pause from
            // whether the player reports playing.
            remoteViews.setOnClickPendingIntent(R.id.pause_button, pendingPlayIntent);
    
    
            
            Intent prevIntent = new Intent();
            prevIntent.setAction(ACTION_PREV);
            PendingIntent pendingPrevIntent = PendingIntent.getService(this, 0, prevIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.previous_btn, pendingPrevIntent);
    
            
            Intent nextIntent = new Intent();
            nextIntent.setAction(ACTION_NEXT);
            PendingIntent pendingNextIntent = PendingIntent.getService(this, 0, nextIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.next_btn, pendingNextIntent);
        }
        
        Intent officialIntent = new Intent();
        officialIntent.setAction(ACTION_OFFICIALACTIVITY);
        PendingIntent officialPIntent = PendingIntent.getService(this, 0, officialIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.official_activity_button, officialPIntent);
        // Both feed buttons start with normal-weight labels; userActivityButton below then marks
        // the user feed as selected.
        SpannableString spanStr = new SpannableString(getString(R.string.official) + " " + getString(R.string.recent_activity));
        spanStr.setSpan(new StyleSpan(Typeface.NORMAL), 0, spanStr.length(),0);
        remoteViews.setTextViewText(R.id.official_activity_button, spanStr);

        
        Intent userIntent = new Intent();
        userIntent.setAction(ACTION_USERACTIVITY);
        PendingIntent userPIntent = PendingIntent.getService(this, 0, userIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.user_activity_button, userPIntent);
        spanStr = new SpannableString(getString(R.string.user) + " " + getString(R.string.recent_activity));
        spanStr.setSpan(new StyleSpan(Typeface.NORMAL), 0, spanStr.length(), 0);
        remoteViews.setTextViewText(R.id.user_activity_button, spanStr);
        
        
        Intent refreshIntent = new Intent();
        refreshIntent.setAction(ACTION_REFRESH);
        PendingIntent refPIntent = PendingIntent.getService(this, 0, refreshIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.refresh_button, refPIntent);
        // Order matters: userActivityButton selects the user feed and shows the loading row,
        // getRecentActivity starts the fetch, and updateAppWidget pushes the finished view tree
        // once more.
        userActivityButton();
        getRecentActivity();
        updateAppWidget();
    }
    
    /**
     * Fetches the feed asynchronously; the result or the error arrives in recentActivityListener.
     * The url is read from configuration only while feedUrl is null, then kept in the static
     * field.
     */
    private void getRecentActivity() {
        
        if (feedUrl == null) {
            if (confMan == null) {
                App.set(this.getApplicationContext());
                confMan = ConfigManager.get();
            }
            
            feedUrl = confMan.getRecentActivityUrl();
        }
        
        DataAccess.newInstance().getFreshData(feedUrl, "RecentActivity", recentActivityListener, null);
    } 
    
    /**
     * Receives fetch results on behalf of the service and redraws the feed rows.
     */
    private class RecentActivityReadyListener extends OnDataReadyAdapter {
        @Override
        public void onDataReady(Object result) {
            // A null result clears the held model, so the rebuilt wrapper holds no rows; a
            // non-null model is also written to the recent_activity file.
            activityDataModel = (RecentActivityModel)result;
            
            if (activityDataModel != null) {
                FileSystemAccessor.get().putObjectToFile("recent_activity", MoroWidgetUpdateService.this.activityDataModel);
            }
            
            // New data always resets the selection to the user feed.
            if (officialActivitySelected) {
                officialActivitySelected = false;
            }
            
            if (noMusic == false) {
                // With music enabled, an existing player that is not playing is reported to the
                // observer as PAUSED, which shows the play button and refreshes the track text
                // unless currState already is PAUSED.
                if (updateMediaStreamer() && !mediaPlayerService.isPlaying()) {
                    observer.handleStateChanged(MediaPlayerStates.PAUSED);
                    observer.handleProgressChanged(mediaPlayerService.getProgress(), mediaPlayerService.getElapsedTime());
                }
            }
            buildRecentActivityContent(true);
        }

        @Override
        public void onDataError(Exception e) {
            // The rows already held replace the loading row.
            buildRecentActivityContent(true);
        }

    }
    
    /**
     * Rebuilds the feed rows from activityDataModel into the activity_wrapper container and
     * optionally pushes the widget. It lowers the loading counter first, and creates a bare view
     * tree with the layout matching noMusic if none exists.
     */
    private void buildRecentActivityContent(boolean refreshView) {
        stopLoading();
        
        if (remoteViews == null) {
            if (noMusic) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_feedonly_provider);
                
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_provider);
            }
        }
        
        // Layout
        remoteViews.removeAllViews(R.id.activity_wrapper);
        
        getString(R.string.error_msg_no_app_data);
        
        if (activityDataModel != null) {

            // Recent Activity
            List<DataRow> list;
            
            // The list follows officialActivitySelected: the official rows or the user rows.
            if (officialActivitySelected) {
                list = activityDataModel.getRecentActivity("official");
            } else {
                list = activityDataModel.getRecentActivity("users");
            }
            
            // counter numbers rows from 1; it is the request code for link rows and the basis of
            // the row limit.
            int counter = 1;
            
            for (DataRow drow : list) {
                
                // get the Urls first to see if they are there.
                String listIconUrl = drow.getValue(Keys.get(R.string.K_TWO_X));
                
                RemoteViews remoteRowViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_row);
                
                String headLine;
                
                // Headline choice: comment rows use the message, else the summary; other rows use
                // the detail text, else the title text, and fall back to the summary when that is
                // empty too.
                if (drow.getValue(R.string.K_TYPE).equals("comment")) {
                    if (!Utils.isEmpty(drow.getValue(R.string.K_MESSAGE))) {
                        headLine = drow.getValue(R.string.K_MESSAGE);
                        
                    } else {
                        headLine = drow.getValue(R.string.K_SUMMARY);
                    }
                    
                } else {
                    if (!Utils.isEmpty(drow.getValue(R.string.K_DETAIL_TEXT))) {
                        headLine = drow.getValue(R.string.K_DETAIL_TEXT);
                        
                    } else {
                        headLine = drow.getValue(R.string.K_TITLE_TEXT);
                    }
                    
                    if (Utils.isEmpty(headLine)) {
                        headLine = drow.getValue(R.string.K_SUMMARY);
                    }
                }
                
                remoteRowViews.setTextViewText(R.id.activity_content, headLine);
                remoteRowViews.setTextColor(R.id.activity_content, Color.WHITE);
                
                String nick = drow.getValue(R.string.K_NAME);
                // The nickname view is filled and made visible only when the row has a name;
                // otherwise it keeps its layout default.
                if (!Utils.isEmpty(nick)) {
                    remoteRowViews.setTextViewText(R.id.nickname, nick);
                    remoteRowViews.setTextColor(R.id.nickname, Color.WHITE);
                    remoteRowViews.setViewVisibility(R.id.nickname, View.VISIBLE);
                }
                
                // The icon is fetched through ImageAccess from the row's icon url, and only when
                // that url is non-empty.
                if (!Utils.isEmpty(listIconUrl)) {
                    Bitmap bm = ImageAccess.get().getImage(listIconUrl);
                    remoteRowViews.setBitmap(R.id.activity_icon, "setImageBitmap", bm); 
                }
                
                String pageUrl = drow.getValue(R.string.K_LINK);
                // Rows with a link open the screen resolved by getLaunchIntent; rows without one
                // open RecentActivity through the shared request code 0.
                if (!Utils.isEmpty(pageUrl)) {
                    Intent launchIntent = getLaunchIntent(pageUrl);
                    // Each row has its own request code, so rows that open the same screen keep
                    // their own item.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, counter, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteRowViews.setOnClickPendingIntent(R.id.activity_content, pendingIntent);
                    remoteRowViews.setOnClickPendingIntent(R.id.activity_icon, pendingIntent);
                    
                } else {
                    Intent launchIntent = new Intent(context, RecentActivity.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteRowViews.setOnClickPendingIntent(R.id.activity_content, pendingIntent);
                    remoteRowViews.setOnClickPendingIntent(R.id.activity_icon, pendingIntent);
                }
                
                
                remoteViews.addView(R.id.activity_wrapper, remoteRowViews);
                
                // show at most 8 rows
                if (counter++ == 8) {
                    break;
                }
            }

        } 
        
        if (refreshView)
        updateAppWidget();
    }
    
    /**
     * Sends the whole view tree for thisWidget to AppWidgetManager; a NullPointerException raised
     * here is logged and the service keeps running.
     */
    private void updateAppWidget() {
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
            manager.updateAppWidget(thisWidget, remoteViews);
            
        } catch (NullPointerException e) {
            Log.e(TAG, "", e);
        }
    }
    
    /**
     * Replaces all feed rows with a single loading row; refreshView chooses whether to push now.
     */
    private void loadingRecentActivity(boolean refreshView) {
        remoteViews.removeAllViews(R.id.activity_wrapper);
        
        RemoteViews remoteRowViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_row);

        remoteRowViews.setTextViewText(R.id.activity_content, getString(R.string.loading));
        remoteViews.addView(R.id.activity_wrapper, remoteRowViews);
        
        if (refreshView)
        updateAppWidget();
    }
    
    
    /**
     * Toggles playback: pauses when the player reports playing, otherwise plays. Nothing happens
     * without a player or while the player reports airplane mode.
     */
    private void playButton() {
        if (updateMediaStreamer() == true && mediaPlayerService.getAirplaneMode() == false) {
            if (MoroWidgetUpdateService.mediaPlayerService.isPlaying()) {
                pause();
                
            } else {
                play();
            }
        }
    }
    
    /**
     * Shows the loading state and pushes it before asking the player for the previous item; the
     * observer's next PLAYING or PAUSED event hides the progress again.
     */
    private void prevButton() {
        if (updateMediaStreamer() && mediaPlayerService.getAirplaneMode() == false) {
            makeControlsForLoadingState(true);
            MoroWidgetUpdateService.mediaPlayerService.playPrevItem();
        }
    }
    
    /**
     * Same as prevButton, but for the next item.
     */
    private void nextButton() {
        if (updateMediaStreamer() && mediaPlayerService.getAirplaneMode() == false) {
            makeControlsForLoadingState(true);
            MoroWidgetUpdateService.mediaPlayerService.playNextItem();
        }
    }
    
    /**
     * Shows the play button at once, overlays the progress view and pushes, then posts the pause
     * to the handler so the player call runs after this update.
     */
    private void pause() {
        makeControlsForPausedState(false);
        makeLoadingControls(true);
        handler.postDelayed(pauseMediaRunnable, 0);
    }
    
    /**
     * Mirror of pause: shows the pause button and progress, pushes, then posts playMediaRunnable.
     */
    private void play() {
        makeControlsForPlayingState(false);
        makeLoadingControls(true);
        handler.postDelayed(playMediaRunnable, 0);
    }
    
    /**
     * Resumes a paused player and starts streaming from any other state.
     */
    Runnable playMediaRunnable = new Runnable() {

        @Override
        public void run() {
            if (MoroWidgetUpdateService.mediaPlayerService.getPlayerState() == MediaPlayerStates.PAUSED) {
                MoroWidgetUpdateService.mediaPlayerService.resume();
            } else {
                MoroWidgetUpdateService.mediaPlayerService.startStreaming();
            }
        }
    };
    
    Runnable pauseMediaRunnable = new Runnable() {

        @Override
        public void run() {
            MoroWidgetUpdateService.mediaPlayerService.pause();
        }
    };
    
    /**
     * Switches to the official list and rebuilds the rows from the model already held, without a
     * new fetch.
     */
    Runnable loadOfficialActivity = new Runnable() {

        @Override
        public void run() {
            officialActivitySelected = true;
            buildRecentActivityContent(true);
        }
    };
    
    /**
     * Switches back to the user list, again from the held model.
     */
    Runnable loadUserActivity = new Runnable() {

        @Override
        public void run() {
            officialActivitySelected = false;
            buildRecentActivityContent(true);
        }
    };
    
    /**
     * Writes artist, title and album into the track views. With clear set, all three are blanked;
     * otherwise the texts come from the player's current item when a player exists. Any exception
     * is logged and leaves the views as they stood.
     */
    private void updateTrackInfo(boolean clear, boolean refreshView) {
        try {
            if (clear) {
                remoteViews.setTextViewText(R.id.artist_name, "");
                remoteViews.setTextViewText(R.id.track_title, "");
                remoteViews.setTextViewText(R.id.album_name, "");
                
                // This branch pushes through AppWidgetManager directly rather than through
                // updateAppWidget.
                if (refreshView) {
                    AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
                    manager.updateAppWidget(thisWidget, remoteViews);
                }
                
            } else if (updateMediaStreamer()) {
                DataRow mediaDatarow = mediaPlayerService.getCurrentPlayingItem();
                remoteViews.setTextViewText(R.id.artist_name, mediaDatarow.getValue(R.string.K_ARTIST));
                
                // The stream's song title replaces the item's title only for an MPEG stream whose
                // song title is non-empty.
                if ((mediaPlayerService.getMpegStream() && !mediaPlayerService.getShoutCastSongTitle().isEmpty())) {
                    remoteViews.setTextViewText(R.id.track_title, mediaPlayerService.getShoutCastSongTitle());
                    
                } else {
                    remoteViews.setTextViewText(R.id.track_title, mediaDatarow.getValue(R.string.K_TITLE));
                }
                remoteViews.setTextViewText(R.id.album_name, mediaDatarow.getValue(R.string.K_ALBUM));
                
                if (refreshView)
                updateAppWidget();
            } 
            
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }
    
    /**
     * Marks the official feed as selected, shows the loading row, pushes, and posts
     * loadOfficialActivity to rebuild the rows from held data.
     */
    private void officialActivityButton() {
        
        SpannableString spanStr = new SpannableString(getString(R.string.official) + " " + getString(R.string.recent_activity));
        // The selected feed is bold and white.
        spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(),0);
        
        SpannableString spanStr2 = new SpannableString(getString(R.string.user) + " " + getString(R.string.recent_activity));
        spanStr2.setSpan(new StyleSpan(Typeface.NORMAL), 0, spanStr2.length(),0);
        
        remoteViews.setTextViewText(R.id.user_activity_button, spanStr2);
        remoteViews.setTextViewText(R.id.official_activity_button, spanStr);
        remoteViews.setInt(R.id.official_activity_button, "setTextColor", Color.WHITE);        
        // The unselected button gets the same fixed colour value that userActivityButton gives its
        // unselected side.
        remoteViews.setInt(R.id.user_activity_button, "setTextColor", 0xBDBDBDBD);
        
        loadingRecentActivity(false);
        updateAppWidget();
        handler.postDelayed(loadOfficialActivity, 0);
    }
    
    /**
     * Mirror of officialActivityButton with the user feed selected; firstTimeSetup calls it to set
     * the initial selection.
     */
    private void userActivityButton() {
        SpannableString spanStr2 =new SpannableString(getString(R.string.official) + " " + getString(R.string.recent_activity));
        spanStr2.setSpan(new StyleSpan(Typeface.NORMAL), 0, spanStr2.length(), 0);
        
        SpannableString spanStr = new SpannableString(getString(R.string.user) + " " + getString(R.string.recent_activity));
        spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), 0);
        
        remoteViews.setTextViewText(R.id.user_activity_button, spanStr);
        remoteViews.setTextViewText(R.id.official_activity_button, spanStr2);
        remoteViews.setInt(R.id.official_activity_button, "setTextColor", 0xBDBDBDBD);
        remoteViews.setInt(R.id.user_activity_button, "setTextColor", Color.WHITE);
        
        loadingRecentActivity(false);
        updateAppWidget();
        handler.postDelayed(loadUserActivity, 0);
    }
    
    /**
     * Only shows the progress container; the play and pause buttons keep their visibility.
     */
    private void makeLoadingControls(boolean refreshView) {
        Log.d(TAG, "makeLoadingControls()");

        remoteViews.setViewVisibility(R.id.progress_container, View.VISIBLE);
        
        if(refreshView)
        updateAppWidget();
    }
    
    /**
     * Playing state: lowers the loading counter, hides progress and the play button, and shows
     * pause.
     */
    private void makeControlsForPlayingState(boolean refreshView) {
        Log.d(TAG, "makeControlsForPlayingState()");
        stopLoading();
        
        remoteViews.setViewVisibility(R.id.progress_container, View.GONE);
        remoteViews.setViewVisibility(R.id.play_button, View.GONE);
        remoteViews.setViewVisibility(R.id.pause_button, View.VISIBLE);
        
        if(refreshView)
        updateAppWidget();
    }
    
    /**
     * Paused state is the reverse, with play shown and pause hidden.
     */
    private void makeControlsForPausedState(boolean refreshView) {
        Log.d(TAG, "makeControlsForPausedState()");
        stopLoading();
        
        remoteViews.setViewVisibility(R.id.progress_container, View.GONE);
        remoteViews.setViewVisibility(R.id.play_button, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.pause_button, View.GONE);
        
        if(refreshView)
        updateAppWidget();
    }
    
    /**
     * Blanks artist and album, shows the loading text as the title and reveals progress; the
     * progress push is suppressed so at most one update happens here.
     */
    private void makeControlsForLoadingState(boolean refreshView) {       
        remoteViews.setTextViewText(R.id.artist_name, "");
        remoteViews.setTextViewText(R.id.album_name, "");
        remoteViews.setTextViewText(R.id.track_title, getString(R.string.loading));
        
        makeLoadingControls(false);
        
        if(refreshView)
        updateAppWidget();
    }
    
    /**
     * Maps a feed link to an activity intent; the default RecentActivity intent is returned when
     * UrlUtils rejects the link, no section id is found, or the activity class cannot be loaded.
     */
    private Intent getLaunchIntent(String url) {
        Hashtable<String, String> controllerToSectionMap = confMan.getControllerToSectionMap();
        String guid = null;
 
        Intent launchIntent = new Intent(context, RecentActivity.class);
        
        try {
            if (UrlUtils.isMoroUrl(url)) {
                // Drops the first seven characters and all spaces, then splits at '?' into the
                // controller name and an optional query. Example: a remainder of NewsView?guid=42
                // gives controller NewsView and guid 42, the text after the first '='.
                String uriSansName = url.substring(7);
                uriSansName = Strings.removeSpaces(uriSansName);
                String[] urlParts = uriSansName.split("\\?");
                String controllerName  = urlParts[0];
                String sectionId = confMan.getControllerToSectionMap().get(controllerName);
                
                // A guid is read only when the controller maps to a section id.
                if (!Utils.isEmpty(sectionId)) {
                    
                    if (urlParts.length > 1 && !Utils.isEmpty(urlParts[1])) {
                        String[] queryParts = urlParts[1].split("=");
                        
                        if (queryParts.length > 1) {
                            guid = queryParts[1];
                        }
                    }
                    
                } else {
                    sectionId = controllerToSectionMap.get(controllerName);
                }
                
                if (!Utils.isEmpty(sectionId)) {
                    
                    try {
                        // The class name is the package name, a dot and the value from
                        // Utils.prependSubPkgName; if loading it fails, the error is logged and
                        // the default intent is kept.
                        Class<?> launchActivity = Class.forName(Strings.build(context.getPackageName(), ".", Utils.prependSubPkgName(sectionId)));
                        launchIntent = new Intent(context, launchActivity); 
                        // Only a resolved activity intent gets the new-task flag; the default
                        // RecentActivity intent gets none.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        
                        if (!Utils.isEmpty(guid)) {
                            launchIntent.putExtra(IntentExtras.get("guid"), guid);
                        }
                        
                    } catch (Exception e) {
                        Log.e(TAG, "Error starting activity", e);
                    }
                }
            } 
            
        } catch (Exception e) {
            Log.e(TAG, "Error starting activity", e);
        }
        
        return launchIntent;
    }
    
    /**
     * Receives the player events registered for in firstTimeSetup and keeps the controls and track
     * text in step with currState.
     */
    private class MediaPlayerObserverImpl extends MediaPlayerObserverAdapter {

        @Override
        public void handleProgressChanged(int percent, String elapsedTime) {
            
            // A progress event from a playing player moves the stored state to PLAYING when it
            // holds any other value.
            if (updateMediaStreamer() && mediaPlayerService.isPlaying() && currState != MediaPlayerStates.PLAYING) {
                handleStateChanged(MediaPlayerStates.PLAYING);
            }
        }

        @Override
        public void handleStateChanged(MediaPlayerStates state) {
            Log.d(TAG, "handleStateChanged: " + state);
            
            // Repeated states are ignored; each new state is stored before the views change.
            if (currState != state) {
                currState = state;
                
                switch (state) {
	                // LOADING and DESTROYED are only recorded; the widget is left as it is.
	                case LOADING:
	                case DESTROYED:
	                	
	                break;
	                	
	                case PLAYING:
	                    makeControlsForPlayingState(false);
	                    updateTrackInfo(false, true);	
	                break;
	                	
	                case PAUSED:
	                    makeControlsForPausedState(false);
	                    updateTrackInfo(false, true);
	                break;   
	                	
	                // COMPLETED lowers the loading counter and refreshes the texts but leaves the
	                // buttons as they were.
	                case COMPLETED:
	                    stopLoading();
	                    updateTrackInfo(false, true);
	                break;   
	                	
	                case REFRESH_TITLE:
	                    updateTrackInfo(false, true);
	                break;
	                	
	                // IDLE writes the texts without a push and lets the paused-state call push
	                // once.
	                case IDLE:
                    	updateTrackInfo(false, false);
                    	makeControlsForPausedState(true);
	                break;
	                	
	                // Any other state shows the playing controls and pushes.
	                default:
	                    makeControlsForPlayingState(true);
                }
            }
        }

        @Override
        public void handleAirplaneModeChanged(boolean airplaneMode) {
            
            // Pauses when the stored state is PLAYING, whatever value airplaneMode carries.
            if (updateMediaStreamer() && currState == MediaPlayerStates.PLAYING) {
                pause();
            }
        }
    }

}
