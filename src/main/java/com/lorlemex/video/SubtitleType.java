package com.lorlemex.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subtitle track of an item: its title, the URL of its SRT file, and whether it is selected.
 */
public class SubtitleType implements Parcelable
{
	public String Title;
	public String SubtitlesURL;
	public boolean IsSelected;

	public SubtitleType(String title, String subtitlesUrl, boolean isSelected)
	{
		Title = title;
		SubtitlesURL = subtitlesUrl;
		IsSelected = isSelected;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The Parcel constructor reads in this same order.
		dest.writeString(Title);
		dest.writeString(SubtitlesURL);
		dest.writeInt(IsSelected ? 1 : 0);
	}

	public static final Parcelable.Creator<SubtitleType> CREATOR
	= new Parcelable.Creator<SubtitleType>()
	{
		public SubtitleType createFromParcel(Parcel in) { return new SubtitleType(in); }
		public SubtitleType[] newArray(int size) { return new SubtitleType[size]; }
	};

	private SubtitleType(Parcel in)
	{
		Title = in.readString();
		SubtitlesURL = in.readString();
		IsSelected = in.readInt() == 1;
	}
}
