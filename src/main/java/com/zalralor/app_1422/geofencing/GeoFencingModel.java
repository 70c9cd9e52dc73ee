/*
 * Downloads a binary property list from the given URL and builds geofences from it. The root must
 * be a dictionary holding a fences array. Each fence dictionary supplies body, url and id strings
 * and a coordinates array of lat/lon string pairs. A root of any other type leaves the list empty.
 * A missing key or a value of the wrong type throws out of the constructor.
 */
package com.zalralor.app_1422.geofencing;

import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.HttpClient;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import java.util.ArrayList;

public class GeoFencingModel extends AbstractDataRowModel {

    private static final long serialVersionUID = 1L;
    public static final String TAG = GeoFencingModel.class.getName();
    public static boolean dataReady = false;

    public static final String FENCES = "fences";
    public static final String BODY = "body";
    public static final String ID = "id";
    public static final String COORDINATES = "coordinates";
    public static final String LAT = "lat";
    public static final String LON = "lon";
    public static final String URL = "url";

    private ArrayList<GeoFence> geoFences = new ArrayList<GeoFence>();

    public GeoFencingModel(String url) throws Exception {
        forceIsDataReady = true;
        byte[] binaryData = HttpClient.get().getBinary(url);
        NSObject geoObj = PropertyListParser.parse(binaryData);

        if (geoObj instanceof NSDictionary) {

            NSDictionary root = (NSDictionary) geoObj;

            NSArray fences = (NSArray) root.objectForKey(FENCES);
            // Fences are added in file order, and duplicate ids are not merged.
            for (NSObject object : fences.getArray()) {
                NSDictionary fence = (NSDictionary) object;

                String message = ((NSString) fence.objectForKey(BODY)).toString();
                String fenceUrl = ((NSString) fence.objectForKey(URL)).toString();
                String id = ((NSString) fence.objectForKey(ID)).toString();

                ArrayList<Coordinate> bounds = new ArrayList<Coordinate>();
                NSArray coordinates = (NSArray) fence.objectForKey(COORDINATES);
                for (NSObject coordinate : coordinates.getArray()) {
                    NSDictionary coords = (NSDictionary) coordinate;

                    // Both start at 0.0, so a failed parse leaves a zero that the check below
                    // drops. For example, lat "52.1" with lon "x" parses the latitude, the
                    // longitude stays 0.0, and the point is skipped.
                    Double lat = 0.0d;
                    Double lon = 0.0d;
                    try {
                        lat = Double.valueOf(((NSString) coords.objectForKey(LAT)).toString());
                        lon = Double.valueOf(((NSString) coords.objectForKey(LON)).toString());
                    } catch (NumberFormatException e) {
                        // ignored
                    }
                    // Any point whose latitude or longitude is exactly 0, whether parsed or
                    // defaulted, is left out of the bounds.
                    if (lat != 0.0d && lon != 0.0d) {
                    	bounds.add(new Coordinate(lat, lon));
                    }
                }
                // The fence is added even if every point was dropped, in which case its bounds are
                // empty.
                GeoFence geoFence = new GeoFence(id, message, fenceUrl, bounds);
                geoFences.add(geoFence);
            }
        }
    }

    /**
     * Returns the list held by this model, not a copy.
     */
    public ArrayList<GeoFence> getGeoFences(){
        return geoFences;
    }
}
