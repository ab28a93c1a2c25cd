/*
 * Adds a nullable season number to Movie and makes it Parcelable using a one-byte presence flag.
 * writeToParcel and the Parcel constructor must stay in step: a 0 byte means null, and a 1 byte is
 * followed by the int. Changing the order or the flag value on either side breaks restoring.
 */
package com.lorlemex.wallavod.lib.retrofit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Series extends Movie implements Parcelable {

    @Expose
    @SerializedName("seasonNumber")
    private Integer searsonNumber;

    protected Series(Parcel in) {
        if (in.readByte() == 0) {
            searsonNumber = null;
        } else {
            searsonNumber = in.readInt();
        }
    }

    public static final Creator<Series> CREATOR = new Creator<Series>() {
        @Override
        public Series createFromParcel(Parcel in) {
            return new Series(in);
        }

        @Override
        public Series[] newArray(int size) {
            return new Series[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: 3 is written as byte 1 then int 3, and null is written as a single 0 byte.
        if (searsonNumber == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(searsonNumber);
        }
    }
}
