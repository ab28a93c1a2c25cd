/*
 * Parcelable description of a video item to load: item, media, vertical and path IDs, media zone,
 * location, content URL and live channel name. The shorter constructors fill only ID, zone,
 * location and channel name and leave the rest null; only the eight-argument one sets MediaID,
 * VerticalID, PathID and ContentUrl. No constructor sets IxvinoMediaZone; only direct assignment
 * or unparceling does. isLive derives live status from the channel name alone.
 */
package com.lorlemex.video;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItemInitData implements Parcelable {
	public String ItemID;
    public String MediaID;
    public String VerticalID;
    public String PathID;

    public String MediaZone;
    public String Location;
    public String LiveChannelName;
	
    public String ContentUrl;
    
    /**
     * True only for a non-null name with at least one non-whitespace character; "" and "   " both
     * give false.
     */
    public boolean isLive() {
    	return LiveChannelName != null && LiveChannelName.trim().isEmpty() == false;
    }
    
	public VideoItemInitData(String itemID, String mediaZone) {
		ItemID              = itemID;
		MediaZone           = mediaZone;
		Location            = null;
        // An empty name rather than null, so isLive returns false.
        LiveChannelName     = "";
	}

	public VideoItemInitData(String itemID, String mediaZone, String location) {
		ItemID              = itemID;
		MediaZone           = mediaZone;
		Location            = location;
        LiveChannelName     = "";
	}

    public VideoItemInitData(String itemID, String mediaZone, String location, String liveChannelName) {
        ItemID              = itemID;
        MediaZone           = mediaZone;
        Location            = location;
        // A null or blank liveChannelName also makes isLive false.
        LiveChannelName     = liveChannelName;
    }

    /**
     * Leaves IxvinoMediaZone null.
     */
    public VideoItemInitData(String itemID, String mediaID, String verticalId, String pathId,
            String mediaZone, String location, String liveChannelName, String contentUrl) {
        this.ItemID             = itemID;
        this.MediaID            = mediaID;
        this.MediaZone          = mediaZone;
        this.Location           = location;
        this.LiveChannelName    = liveChannelName;
        
        this.VerticalID         = verticalId;
        this.PathID             = pathId;
        this.ContentUrl         = contentUrl;
    }
	 
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write order is ItemID, MediaID, MediaZone, Location, LiveChannelName, VerticalID,
		// PathID, ContentUrl, IxvinoMediaZone, which differs from the constructor parameter
		// order; the Parcel constructor must match it exactly.
		out.writeString(ItemID);
        out.writeString(MediaID);
        out.writeString(MediaZone);
        out.writeString(Location);
        out.writeString(LiveChannelName);
        
        out.writeString(VerticalID);
        out.writeString(PathID);
        out.writeString(ContentUrl);
        out.writeString(IxvinoMediaZone);
	}

    public static final Parcelable.Creator<VideoItemInitData> CREATOR = new Parcelable.Creator<VideoItemInitData>() {

        @Override
        public VideoItemInitData createFromParcel(Parcel in) {
            return new VideoItemInitData(in);
        }

        @Override
        public VideoItemInitData[] newArray(int size) {
            return new VideoItemInitData[size];
        }
    };

	/**
	 * Reads in exactly the order writeToParcel writes, so a new field must be added at the same
	 * position in both. Parcel strings may be null, so unset fields come back null.
	 */
	private VideoItemInitData(Parcel in) {
		ItemID = in.readString();
        MediaID = in.readString();
        MediaZone = in.readString();
        Location = in.readString();
        LiveChannelName = in.readString();
        
        VerticalID = in.readString();
        PathID = in.readString();
        ContentUrl = in.readString();
        IxvinoMediaZone = in.readString();
	}
	
	/**
	 * Declared after the constructors but still parceled, last in both directions.
	 */
	public String IxvinoMediaZone;
}
