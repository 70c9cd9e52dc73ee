/*
 * Runs on its own thread to turn one request type string into the matching data model built from
 * the url, save that model to disk, and report the outcome through the listener. The constructor
 * only stores its arguments, and run() does the work when the thread is started. The integer key
 * names the disk file. The key, url, type and arg are passed back unchanged in each callback, so
 * the listener can match the reply to its request. Failures at any step, including an unknown
 * type, end in onCacheError and do not leave the thread as an exception.
 */
package com.zalralor.dataaccess;

import android.util.Log;

import com.zalralor.app_1422.attendees.AttendeesModel;
import com.zalralor.app_1422.badges.BadgesModel;
import com.zalralor.app_1422.badges.BadgesPreviewModel;
import com.zalralor.app_1422.categories.CategoriesModel;
import com.zalralor.app_1422.fanwall.CommentsModel;
import com.zalralor.app_1422.features.FeaturesModel;
import com.zalralor.app_1422.geofencing.GeoFencingModel;
import com.zalralor.app_1422.goldenticket.GoldenTicketModel;
import com.zalralor.app_1422.home.HomeModel;
import com.zalralor.app_1422.items.ExtrasModel;
import com.zalralor.app_1422.items.ItemsModel;
import com.zalralor.app_1422.locations.LocationsModel;
import com.zalralor.app_1422.menus.MenusItemModel;
import com.zalralor.app_1422.menus.MenusModel;
import com.zalralor.app_1422.menus.MenusSectionModel;
import com.zalralor.app_1422.music.DiscographyModel;
import com.zalralor.app_1422.music.MusicModel;
import com.zalralor.app_1422.news.NewsModel;
import com.zalralor.app_1422.photos.PhotocardsModel;
import com.zalralor.app_1422.photos.PhotosModel;
import com.zalralor.app_1422.polls.PollsModel;
import com.zalralor.app_1422.recentactivity.RecentActivityModel;
import com.zalralor.app_1422.sports.AthleteModel;
import com.zalralor.app_1422.topusers.TopUsersModel;
import com.zalralor.app_1422.tour.TourDetailModel;
import com.zalralor.app_1422.tour.TourGoingUsersModel;
import com.zalralor.app_1422.tour.TourModel;
import com.zalralor.app_1422.tour.TourPhotosModel;
import com.zalralor.app_1422.user.FriendsModel;
import com.zalralor.app_1422.user.MessagesModel;
import com.zalralor.app_1422.user.UserProfileModel;
import com.zalralor.app_1422.videos.LivestreamModel;
import com.zalralor.app_1422.videos.PlaylistModel;
import com.zalralor.app_1422.videos.UstreamModel;
import com.zalralor.app_1422.videos.VideosModel;
import com.zalralor.events.OnNetworkDataListener;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.FileSystemAccessor;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.models.FavoritesModel;
import com.zalralor.models.InAppPurchaseListModel;
import com.zalralor.models.InteractiveMapModel;
import com.zalralor.models.LinksModel;
import com.zalralor.models.SearchModel;
import com.zalralor.models.StoreModel;
import com.zalralor.models.UpdatesModel;

public class DataThreadNetwork extends Thread {

	public static final String TAG = DataThreadNetwork.class.getName();

	private String url;
	private String type;
	private OnNetworkDataListener callback;
	/**
	 * Identifies the request: its string form is the cache file name, and it is echoed to the
	 * listener.
	 */
	private Integer key;
	/**
	 * Set only by run(); stays null when type matches none of the branches.
	 */
	private AbstractDataRowModel dataModel;
	/**
	 * Opaque value handed back untouched in each callback.
	 */
	private Object arg;

	public DataThreadNetwork(String url, String type, OnNetworkDataListener callback, Integer key, Object arg) {
		// Names the thread from TAG, "->" and the type, which labels each worker in logs and
		// thread dumps.
		super(Strings.build(TAG, "->", type));
		this.url = url;
		this.type = type;
		this.callback = callback;
		this.key = key;
		this.arg = arg;
	}

	@Override
	public void run() {
		try{
			// Dispatches on the exact, case-sensitive type string, and several types share one
			// model; for example "News", "NewsDetail", "Twitter" and "TwitterDetail" all build a
			// NewsModel. A null type throws NullPointerException here, which the general catch
			// turns into onCacheError.
			if(type.equals("Roster")){
				dataModel = new AthleteModel(url);
			} else if(type.equals("Attendees")){
				dataModel = new AttendeesModel(url);
			} else if(type.equals("Badges")){
				dataModel = new BadgesModel(url);
			} else if (type.equals("BadgesDetail")){
				dataModel = new BadgesPreviewModel(url);
			} else if(type.equals("Categories")){
				dataModel = new CategoriesModel(url);
			} else if(type.equals("FanWall") || type.equals("Comments")
					|| type.equals("CommentsReplies")) {
				dataModel = new CommentsModel(url);
			} else if(type.equals("Discography") || type.equals("DiscographyDetail")){
				dataModel = new DiscographyModel(url);
			} else if(type.equals("Extras")){
				dataModel = new ExtrasModel(url);
			} else if(type.equals("Favorites")){
				dataModel = new FavoritesModel(url);
			} else if (type.equals("Features") || type.equals("FeaturesCategories")){
				dataModel = new FeaturesModel(url);
			} else if(type.equals("Friends")){
				dataModel = new FriendsModel(url);
			} else if (type.equals("GeoFencing")){
				dataModel = new GeoFencingModel(url);
			} else if (type.equals("GoldenTicketDialog")){
				dataModel = new GoldenTicketModel(url);
			} else if (type.equals("Home")) {
				dataModel = new HomeModel(url);
			} else if (type.equals("Items") || type.equals("ItemsDetail")
					|| type.equals("Speakers") || type.equals("Directory")){
				dataModel = new ItemsModel(url);
			} else if (type.equals("InAppPurchaseList")){
				dataModel = new InAppPurchaseListModel(url);
			} else if(type.equals("Links")){
				dataModel = new LinksModel(url);
			} else if(type.equals("Livestream")){
				dataModel = new LivestreamModel(url);
			} else if(type.equals("Locations") || type.equals("LocationsDetail")){
				dataModel = new LocationsModel(url);
			} else if (type.equals("Menus")){
				dataModel = new MenusModel(url);
			} else if (type.equals("MenusItemDetail")){
				dataModel = new MenusItemModel(url);
			} else if (type.equals("MenusSection")){
				dataModel = new MenusSectionModel(url);
			} else if(type.equals("Messages") || type.equals("MessagesReplies")){
				dataModel = new MessagesModel(url);
			} else if(type.equals("Music") || type.equals("MusicDetail")){
				dataModel = new MusicModel(url);
			} else if (type.equals("News") || type.equals("NewsDetail")
					|| type.equals("Twitter") || type.equals("TwitterDetail")) {
				dataModel = new NewsModel(url);
			} else if (type.equals("PhotocardsGallery")){
				dataModel = new PhotocardsModel(url);
			} else if (type.equals("Photos")) {
				dataModel = new PhotosModel(url);
			} else if(type.equals("Playlist")){
				dataModel = new PlaylistModel(url);
			} else if (type.equals("Polls") || type.equals("PollsDetail")){
				dataModel = new PollsModel(url);
			} else if(type.equals("RecentActivity")){
				dataModel = new RecentActivityModel(url);
			} else if(type.equals("SearchResults")) {
				dataModel = new SearchModel(url);
			} else if(type.equals("Store")){
				dataModel = new StoreModel(url);
			} else if (type.equals("TopUsers")){
				dataModel = new TopUsersModel(url);
			} else if(type.equals("Tour") || type.equals("Sessions")) {
				dataModel = new TourModel(url); 
			} else if(type.equals("TourGoingUsers")) {
				dataModel = new TourGoingUsersModel(url);
			} else if(type.equals("TourPhotos")) {
				dataModel = new TourPhotosModel(url);
			} else if(type.equals("TourDetail")){
				dataModel = new TourDetailModel(url);
			} else if (type.equals("Updates")){
				dataModel = new UpdatesModel(url);
			} else if (type.equals("InteractiveMap")){
				dataModel = new InteractiveMapModel(url);
			} else if (type.equals("UserProfile") || type.equals("UserAccount")){
				dataModel = new UserProfileModel(url);
			} else if (type.equals("Ustream")){
				dataModel = new UstreamModel(url);
			} else if(type.equals("Videos") || type.equals("VideosDetail")){
				dataModel = new VideosModel(url);
			} 

			//put model to disk if it was succesfully retrieved, try again if it failed
			boolean success = true;
			// String.valueOf on the Integer gives "42" for key 42, and "null" when key is null.
			String filename = String.valueOf(key);
			FileSystemAccessor files = FileSystemAccessor.get();
			if(dataModel != null){
				// The model is written before its data is checked, so a model with zero records
				// still reaches disk. A failed write is retried once. If both writes fail, the
				// failure is only logged and the callback below still runs.
				success = files.putObjectToFile(filename, dataModel);
				if(!success){
					Log.e(TAG, Strings.build("FAILURE PUT TO DISK. retrying for type -> " , dataModel.toString()));
					success = files.putObjectToFile(filename, dataModel);
					if(!success){
						Log.e(TAG, Strings.build("aborting for type -> " , dataModel.toString()));
					}
				}
			}

			//run callback
			if(callback != null){
				// An unmatched type leaves dataModel null, so nothing was saved and the listener
				// gets an error instead of a model.
				if(dataModel == null) {
					Log.e(TAG, Strings.build("DataModel is Null", ", make sure the right model type (", type, ") was set."));
					callback.onCacheError(new Exception("DataModel is Null"), key, url, type, arg );
				} else {
					//data isn't coming over for whatever reason.
					if(Utils.isEmpty(dataModel.getData()) && !dataModel.isDataReadyForced()){
						// An empty data set is reported as an error unless isDataReadyForced()
						// returns true, in which case the empty model goes through onCacheReady.
						callback.onCacheError(new Exception("Zero Records"), key, url, type, arg );
					} else {
						callback.onCacheReady(dataModel, key, url, type, arg);
					}
				}
			}

		} catch (ClassCastException e){
			// Caught apart from Exception only so the log names the type that produced the bad
			// cast; both paths report through onCacheError. The callback calls sit inside the try,
			// so an exception thrown from onCacheReady also lands in these handlers, and the
			// listener then also receives onCacheError for the same request.
			onException("CLASS CAST EXCEPTION for type->" + type, e);
		} catch (Exception e) {
			onException("General Exception caught in DataThreadNetwork", e);
		}
	}	

	/**
	 * Logs with the stack trace and, when a listener exists, forwards the exception with the
	 * original key, url, type and arg.
	 */
	private void onException(String msg, Exception e) {
		Log.e(TAG, msg, e);
		if(callback != null) {
			callback.onCacheError(e, key, url, type, arg);
		}
	}
}
