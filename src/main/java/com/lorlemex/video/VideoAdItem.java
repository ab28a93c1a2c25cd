/*
 * Parcelable record for one ad: its URL, time in seconds, break number, zone and space strings,
 * plus a played flag that survives parceling.
 */
package com.lorlemex.video;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoAdItem implements Parcelable {
	public int    Time;
	public String Url;
	public int    BreakNumber;
    /**
     * The constructor does not set this, so it starts false; VideoPromotionsManager checks it and
     * resets it.
     */
    public boolean IsAlreadyPlayed;
    
    public String MediaZone;
    public String Space;
        
    /**
     * timeStampSec is stored in Time, which VideoPromotionsManager compares against whole seconds.
     */
    public VideoAdItem(String adUrl, int timeStampSec, int breakNumber, String mediaZone, String space) {
        Time                = timeStampSec;
        Url                 = adUrl;
        BreakNumber         = breakNumber;

        MediaZone           = mediaZone;
        Space               = space;
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written as int, string, int, int, string, string; the Parcel constructor must read
	 * them in this order.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(Time);
		out.writeString(Url);
		out.writeInt(BreakNumber);
		// The boolean goes through the Parcel as 1 or 0, and the reader treats only 1 as true.
		out.writeInt(IsAlreadyPlayed ? 1 : 0);
		out.writeString(MediaZone);
		out.writeString(Space);
	}
	
	public static final Parcelable.Creator<VideoAdItem> CREATOR
	= new Parcelable.Creator<VideoAdItem>() {
		public VideoAdItem createFromParcel(Parcel in) {
			return new VideoAdItem(in);
		}
	
		public VideoAdItem[] newArray(int size) {
			return new VideoAdItem[size];
		}
	};

	/**
	 * Reachable only through CREATOR.
	 */
	private VideoAdItem(Parcel in) {
		Time = in.readInt();
		Url = in.readString();
		BreakNumber = in.readInt();
		IsAlreadyPlayed = in.readInt() == 1;
		MediaZone = in.readString();
		Space = in.readString();
	}
}
