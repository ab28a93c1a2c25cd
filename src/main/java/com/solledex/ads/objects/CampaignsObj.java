/*
 * Holds a campaign's fields, all kept as text, copied from a JSON object.
 */
package com.solledex.ads.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignsObj {
	
	public String Name;
	public String Exclusive;
	public String Title;
	public String Readius;
	public String Latitude;
	public String Longitude;
	public String Distance;
	
	/**
	 * Null or empty JSON changes nothing, and missing keys leave their fields as they were. The
	 * radius key fills Readius. A JSONException stops at that key, keeping the fields already set.
	 */
	public void setCampaignsFromJson(JSONObject json){
		if (json == null || json.length() == 0) return;
		try {
			if (json.has("name")) Name = json.getString("name");
			if (json.has("exclusive")) Exclusive = json.getString("exclusive");
			if (json.has("title")) Title = json.getString("title");
			if (json.has("radius")) Readius = json.getString("radius");
			if (json.has("latitude")) Latitude = json.getString("latitude");
			if (json.has("longitude")) Longitude = json.getString("longitude");
			if (json.has("distance")) Distance = json.getString("distance");
			
		} catch (JSONException e) { }		
	}

}
