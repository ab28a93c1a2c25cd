/*
 * Keeps location-based campaign data in shared preferences. setUserCurrentLocation compares a new
 * location with the saved one. When the user has moved 500 metres or more, or no ids are stored,
 * it saves the new coordinates and asks a server through the Volley queue for nearby campaigns.
 * The response is stored whole, and its exclusive ids are joined into one string. getGeoIds and
 * getCampaigns read those stored values back, so new results appear only after the request
 * finishes.
 */
package com.solledex.ads.helpers;

import android.location.Location;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.lorlemex.logger.LogLevel;
import com.lorlemex.logger.Logger;
import com.lorlemex.shared.BaseMintApplication;
import com.lorlemex.shared.WallaSharedPreferences;
import com.solledex.ads.Consts;
import com.solledex.ads.objects.CampaignsObj;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationAdSettings {
    /**
     * Metres, since Location.distanceTo returns metres; a move shorter than this keeps the stored
     * ids.
     */
    private final double MAX_DISTANCE = 500;
    private static final String TAG = "Example";

    private String mGeoGroupsUrl;
    private RequestQueue mRequestQueue;

    /**
     * This constructor sets no queue and no URL, so getGeoGroups returns without fetching and only
     * the saved values can be read.
     */
    public LocationAdSettings() {

    }

    public LocationAdSettings(String geoGroups, RequestQueue queue) {
        mGeoGroupsUrl = geoGroups;
        mRequestQueue = queue;
    }

    private void getGeoGroups() {
        if ((mRequestQueue == null) || (mGeoGroupsUrl == null)) {
            return;
        }

        // mGeoGroupsUrl must hold two format specifiers that accept doubles; they are filled with
        // the stored latitude and longitude, which saveLocation writes just before this call.
        final String url = String.format(mGeoGroupsUrl, getDoubleValue(Consts.LOCATION_LAT), getDoubleValue(Consts.LOCATION_LONG));

        JsonRequest<JSONObject> request = new JsonObjectRequest(url, null,
                                                                new Response.Listener<JSONObject>() {
                                                                    @Override
                                                                    public void onResponse(JSONObject response) {
                                                                        // An empty object is ignored, which leaves the ids
                                                                        // at the " " set before the request.
                                                                        if ((response == null) || (response.length() == 0)) {
                                                                            return;
                                                                        }

                                                                        setGeoGroupIds(response);
                                                                    }
                                                                }, new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        // Failures are only logged; the ids stay at " ", so
                                                                        // the next location update fetches again even if the
                                                                        // user has not moved far.
                                                                        String errorMessage = "Error loading data from : " + url + " , due to : " + error.getMessage();
                                                                        HashMap<String, String> extraInfo = new HashMap<>();
                                                                        extraInfo.put("errorMessage", errorMessage);
                                                                        Logger.updateVisualLog(LogLevel.Error, "api", errorMessage);
                                                                    }
                                                                });

        request.setTag(TAG);
        // Allows up to two retries after the first 5000 ms attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0F));
        mRequestQueue.add(request);
    }

    /**
     * The raw response is stored first, so getCampaigns can read it even if parsing the ids below
     * fails.
     */
    private void setGeoGroupIds(JSONObject root) {
        // Save all data for later
        setStringValue(Consts.LOCATION_CAMPAIGNS, root.toString());

        try {
            // A missing "campaigns" array or "exclusive" field throws JSONException, and the
            // stored ids then keep their last value.
            JSONArray campaigns = root.getJSONArray(Consts.CAMPAIGNS_CAMP);
            String geoGroupIds = "";

            for (int i = 0; i < campaigns.length(); i++) {
                String id = campaigns.getJSONObject(i).getString(Consts.CAMPAIGNS_EXLUSIVE);

                // Empty ids are skipped, so they add no separator.
                if (id.isEmpty()) {
                    continue;
                }

                // Ids already added take a separator: ["", "7", "9"] gives "7&9", and ["3", "", "5"]
                // gives "3&5".
                geoGroupIds = geoGroupIds + String.format((!geoGroupIds.isEmpty() ? "&%s" : "%s"), id);
            }

            setStringValue(Consts.LOCATION_GEO_GROUP_IDS, geoGroupIds);
        } catch (JSONException e) {

        }
    }

    private void saveLocation(Location location) {
        if (location == null) {
            return;
        }

        setDoubleValue(Consts.LOCATION_LAT, location.getLatitude());
        setDoubleValue(Consts.LOCATION_LONG, location.getLongitude());
    }

    /**
     * Returns " " when nothing has been stored, because getStringValue defaults to a single space.
     */
    public String getGeoIds() {
        return getStringValue(Consts.LOCATION_GEO_GROUP_IDS);
    }

    public void setUserCurrentLocation(Location location) {
        if (location != null) {
            double lat = getDoubleValue(Consts.LOCATION_LAT);
            double longi = getDoubleValue(Consts.LOCATION_LONG);

            // -1 is what getDoubleValue returns for coordinates that were never saved, so this
            // branch runs only once a location has been saved.
            if (lat != -1 && longi != -1) {
                Location prevLocation = new Location("prevLocation");
                prevLocation.setLatitude(lat);
                prevLocation.setLongitude(longi);
                double distance = location.distanceTo(prevLocation);
                // Example: a move of 120 m with "7&9" stored returns early; a move of 600 m, or a
                // move of 120 m with only " " stored, triggers a new fetch.
                if (distance < MAX_DISTANCE && !(getGeoIds().trim().isEmpty()))
                    return;
                else {
                    // Reset for fetch and save
                    setStringValue(Consts.LOCATION_GEO_GROUP_IDS, " ");

                    // Saving must come before the fetch, because getGeoGroups builds its URL from
                    // the stored coordinates, not from the Location argument.
                    saveLocation(location);
                    getGeoGroups();
                }
            } else {
                // Reset for fetch and save
                setStringValue(Consts.LOCATION_GEO_GROUP_IDS, " ");

                saveLocation(location);
                getGeoGroups();
            }
        } else {
            // Reset for fetch and save
            setStringValue(Consts.LOCATION_GEO_GROUP_IDS, " ");
        }
    }

    public String getCampaignsJsonString() {
        return getStringValue(Consts.LOCATION_CAMPAIGNS);
    }

    /**
     * Builds a map from each campaign's Exclusive value to its parsed CampaignsObj; campaigns that
     * share an Exclusive value keep only the last one, and a JSON error returns whatever was
     * parsed up to that point.
     */
    public HashMap<String, CampaignsObj> getCampaigns() {
        HashMap<String, CampaignsObj> campaignsObjHashMap = new HashMap<>();
        String campaignsJson = getCampaignsJsonString();
        // Before any fetch the stored value is " ", which fails to parse as JSON, so the map comes
        // back empty.
        if (campaignsJson != null) {
            try {
                JSONObject root = new JSONObject(campaignsJson);
                JSONArray arr = root.getJSONArray(Consts.CAMPAIGNS_CAMP);
                CampaignsObj campaignsObj;
                for (int i = 0; i < arr.length(); i++) {
                    campaignsObj = new CampaignsObj();
                    campaignsObj.setCampaignsFromJson(arr.getJSONObject(i));
                    campaignsObjHashMap.put(campaignsObj.Exclusive, campaignsObj);
                }
            } catch (JSONException ignored) {

            }
        }
        return campaignsObjHashMap;
    }

    private double getDoubleValue(String key) {
        if (key != null) {
            // Coordinates are kept as strings; a missing key parses the default "-1".
            return Double.parseDouble(WallaSharedPreferences.getInstance(BaseMintApplication.getInstance()).getPrefString(key, "-1"));
        }
        return -1;
    }

    private String getStringValue(String key) {
        if (key != null) {
            return WallaSharedPreferences.getInstance(BaseMintApplication.getInstance()).getPrefString(key, " ");
        }
        return null;
    }

    private void setDoubleValue(String key, double value) {
        if (key != null) {
            WallaSharedPreferences.getInstance(BaseMintApplication.getInstance()).setPrefString(key, String.valueOf(value));
        }
    }

    private void setStringValue(String key, String value) {
        if (key != null) {
            WallaSharedPreferences.getInstance(BaseMintApplication.getInstance()).setPrefString(key, value);
        }
    }
}
