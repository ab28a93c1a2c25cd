/*
 * Maps a Movie-derived container whose episodesContainer JSON array becomes a list of Series, and
 * carries that list across a Parcel. The constructor reads exactly what writeToParcel writes: a
 * flag byte, where 1 is followed by the list and 0 means null.
 */
package com.lorlemex.wallavod.lib.retrofit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SeriesContainerResponse extends Movie implements Parcelable {

    public static final Creator<SeriesContainerResponse> CREATOR = new Creator<SeriesContainerResponse>() {
        @Override
        public SeriesContainerResponse createFromParcel(Parcel in) {
            return new SeriesContainerResponse(in);
        }

        @Override
        public SeriesContainerResponse[] newArray(int size) {
            return new SeriesContainerResponse[size];
        }
    };
    @Expose
    @SerializedName("episodesContainer")
    private List<Series> seriesList = new ArrayList<>();

    protected SeriesContainerResponse(Parcel in) {
        if (in.readByte() == 1) {
            seriesList = new ArrayList<Series>();
            // readList uses the Series class loader so each element can be rebuilt through
            // Series.CREATOR.
            in.readList(seriesList, Series.class.getClassLoader());
        } else {
            seriesList = null;
        }
    }

    public List<Series> getSeriesList() {
        return seriesList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Gson starts the list empty, so null only arrives from an explicit JSON null. The flag
        // keeps that distinction after restoring.
        if (seriesList == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(seriesList);
        }
    }

}
