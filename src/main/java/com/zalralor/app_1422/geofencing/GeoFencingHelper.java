package com.zalralor.app_1422.geofencing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.zalralor.app_1422.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the best recent fix and calls showDialog the first time the user is found inside a fence,
 * re-arming after leaving it.
 */
public class GeoFencingHelper {

    public static final String TAG = GeoFencingHelper.class.getName();

	private LocationManager myLocationManager;
	private Location recentLocation = null;

    private List<GeoFence> geoFences;

	private Context context;
	
	// age difference beyond which a location fix counts as significantly newer or older
	private static final int TWO_MINUTES = 1000 * 60 * 2;

    private GeoFenceListener geoFenceListener;

	public GeoFencingHelper(Context mContext, GeoFenceListener mGeoFenceListener) {
		myLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        geoFenceListener = mGeoFenceListener;
        context = mContext;
	}
	
	/**
	 * A new fence equal to the old one with the same id keeps its dialogShown flag, so reloading
	 * unchanged data does not show the dialog again. Old fences absent from the new list are
	 * dropped.
	 */
	public void setGeoFences(ArrayList<GeoFence> mGeoFences) {
		for (GeoFence fence : mGeoFences) {
			GeoFence existingFence = this.getGeoFence(fence.getId());
			if (existingFence != null && fence.equals(existingFence)) {
				fence.setDialogShown(existingFence.isDialogShown());
			}
		}
		geoFences = mGeoFences;
	}
	
	private GeoFence getGeoFence(String id) {
		
		if (geoFences != null) {
	        for (GeoFence fence : geoFences) {
	            if (fence.getId().equals(id)) {
	            	return fence;
	            }
	        }
		}
        
        return null;
	}
	
    public void startLocationUpdates() { 
    	// Updates start only when both GPS and network providers are enabled; otherwise the user
    	// is offered location settings.
    	if (!getGPSEnabled() || !getWifiLocationEnabled()) { 
    		showGPSDisabledAlert(context, context.getString(R.string.location_gps_disabled));
    	} else {
    		Criteria locationCriteria = new Criteria();
    		locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
    	
    		// At most every 150 ms or 3 m. A null looper delivers callbacks on the calling
    		// thread's Looper, so this must be called from a Looper thread.
    		myLocationManager.requestLocationUpdates(150, 3, locationCriteria, onLocationChange, null);
    	}
    }

    public void stopLocationUpdates() {
    	// Clearing the fix makes the first fix after a restart always accepted.
    	recentLocation = null;
    	if (myLocationManager != null) {
    		myLocationManager.removeUpdates(onLocationChange);
    	}
    }

    public void destroy() {
        stopLocationUpdates();
        // With no context, the helper must not be started again.
        context = null;
    }
    
	private LocationListener onLocationChange = new LocationAdapter()
    {		
    	public void onLocationChanged(Location location) {
			if(isBetterLocation(location, recentLocation)){
				updateGeoCoordinates(location);
			}
    	}
    };
    
    private boolean getGPSEnabled() { 
    	boolean location_enabled = false;
    	
    	try {
    		// Any exception here counts as disabled.
    		location_enabled = myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); 
    		
    	} catch(Exception ex) {}
    	
    	return location_enabled; 
    }
    
    private boolean getWifiLocationEnabled() { 
    	return myLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); 
    }

	/**
	 * Updates GeoCoordinates with specified Location
	 */
	private void updateGeoCoordinates(Location loc) {
		recentLocation = loc;
		isUserInGeoFence();
	}
	  
    /** Determines whether one Location reading is better than the current Location fix
      * @param location  The new Location that you want to evaluate
      * @param currentBestLocation  The current Location fix, to which you want to compare the new one
      */
    private boolean isBetterLocation(Location location, Location currentBestLocation) {
    	boolean isBetter = false;

    	// Example: a fix 3 minutes newer wins regardless of accuracy. A fix 90 s newer but 250 m
    	// against 30 m (delta 220) is rejected: less accurate and beyond the 200 m margin.
    	if (currentBestLocation == null) {
    		// A new location is always better than no location
    		isBetter = true;
    	} else {
    		// Check whether the new location fix is newer or older
    		long timeDelta = location.getTime() - currentBestLocation.getTime();
    		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
    		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
    		boolean isNewer = timeDelta > 0;

    		// If it's been more than two minutes since the current location, use the new location
    		if (isSignificantlyNewer) {
    			isBetter = true;
    		// If the new location is more than two minutes older, it must be worse
    		} else if (isSignificantlyOlder) {
    			isBetter = false;

    		} else {
    			// Check whether the new location fix is more or less accurate
    			int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
    			boolean isLessAccurate = accuracyDelta > 0;
    			boolean isMoreAccurate = accuracyDelta < 0;
    			boolean isSignificantlyLessAccurate = accuracyDelta > 200;

    			// Check if the old and new location are from the same provider
    			boolean isFromSameProvider = isSameProvider(location.getProvider(),
    					currentBestLocation.getProvider());

    			// Determine location quality using a combination of timeliness and accuracy
    			if (isMoreAccurate) {
    				isBetter = true;
    			} else if (isNewer && !isLessAccurate) {
    				isBetter = true;
    			} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
    				isBetter = true;
    			}
    		}
    	}
    	return isBetter;
    }
	  
    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
    	// Two null providers count as the same.
    	if (provider1 == null) {
    		return provider2 == null;
    	}
    	return provider1.equals(provider2);
    }
	  
    /**
     * mContext must be able to host a dialog, such as an Activity.
     */
    private  void showGPSDisabledAlert(final Context mContext, String mMsg){ 
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext); 

    	alertDialogBuilder.setIcon(R.drawable.icon);
    	alertDialogBuilder.setTitle(R.string.location);
    	alertDialogBuilder.setMessage(mMsg)
    		.setCancelable(false)
    		.setPositiveButton(mContext.getString(R.string.location_dialog_yes),  
    		new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog,int id){ 
    				Intent callGPSSettingIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
    				mContext.startActivity(callGPSSettingIntent); 
    			} 
    		});

    	alertDialogBuilder.setNegativeButton(mContext.getString(R.string.cancel), 
    		new DialogInterface.OnClickListener(){ 
    			public void onClick(DialogInterface dialog, int id){ 
    				dialog.cancel(); 
    			} 
    		});
    	AlertDialog alert = alertDialogBuilder.create(); 
    	alert.show(); 
    } 

	/**
	 * setGeoFences must have been called first. recentLocation is set just before this runs.
	 */
	private void isUserInGeoFence() {
		
        // enter or exit fence
    	for (GeoFence geoFence : geoFences) {
    		Coordinate coordinate = new Coordinate(recentLocation.getLatitude(), recentLocation.getLongitude());
    		boolean isInFence = contains(coordinate, geoFence);
    		if (isInFence) {
    			// Still inside a fence already announced: no repeat until the user leaves.
    			if (geoFence.isDialogShown())
    				continue;
    			
    			geoFence.setDialogShown(true);
    			geoFenceListener.showDialog(geoFence);
    			
    		} else{
    			// Leaving re-arms the dialog for the next entry.
    			geoFence.setDialogShown(false);
    		}
    	}
	}

	// ray casting point-in-polygon test
	private boolean contains(Coordinate coordinate, GeoFence geoFence) {
		ArrayList<Coordinate> boundsAL = geoFence.getBounds();
		Coordinate[] bounds = boundsAL.toArray(new Coordinate[boundsAL.size()]);
		boolean result = false;
		for (int i = 0, j = bounds.length - 1; i < bounds.length; j = i++) {
			if ((bounds[i].getLongitude() > coordinate.getLongitude()) != (bounds[j].getLongitude() > coordinate.getLongitude()) &&
					coordinate.getLatitude() < (bounds[j].getLatitude() - bounds[i].getLatitude()) * (coordinate.getLongitude() - bounds[i].getLongitude())
						/ (bounds[j].getLongitude() - bounds[i].getLongitude()) + bounds[i].getLatitude()) {
				result = !result;
			}
		}
		
		return result;
	}
}
