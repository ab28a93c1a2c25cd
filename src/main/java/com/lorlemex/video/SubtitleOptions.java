/*
 * Carries a list of subtitle types and the selected type's index across a Parcel, so they can be
 * passed between Android components.
 */
package com.lorlemex.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubtitleOptions implements Parcelable
{
	public SubtitleOptions(ArrayList<SubtitleType> subtitleTypes, int selectedType)
	{
		SubtitleTypes = subtitleTypes;
		SelectedType = selectedType;
	}
	
	public ArrayList<SubtitleType> SubtitleTypes;
	public int SelectedType;
		
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The list is written before the int, and the Parcel constructor reads them back in that
		// same order.
		dest.writeTypedList(SubtitleTypes);
		dest.writeInt(SelectedType);
	}
	
	public static final Parcelable.Creator<SubtitleOptions> CREATOR
    = new Parcelable.Creator<SubtitleOptions>()
	{
		public SubtitleOptions createFromParcel(Parcel in) { return new SubtitleOptions(in); }
		    public SubtitleOptions[] newArray(int size) { return new SubtitleOptions[size]; }
		};
	
	private SubtitleOptions(Parcel in)
	{
		SubtitleTypes = new ArrayList<SubtitleType>();
		// Each element is rebuilt with SubtitleType.CREATOR, so SubtitleType must be Parcelable.
		in.readTypedList(SubtitleTypes, SubtitleType.CREATOR);
		SelectedType = in.readInt();
	}
}
