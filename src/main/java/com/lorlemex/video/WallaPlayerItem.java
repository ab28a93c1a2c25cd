/*
 * Parcelable bundle of what the player needs for one item: media URL, ad promotions, subtitle
 * options, a count URL and a duration string. Promotions and subtitle options are parceled as
 * nested Parcelables, which write their class name, and are read back with this class's loader.
 * resetItem lets the same item be replayed with its ads marked unplayed.
 */
package com.lorlemex.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorlemex.logger.Logger;

public class WallaPlayerItem implements Parcelable {
    public String               mMediaUrl;
    public VideoPromotionsManager mPromotions;
    public SubtitleOptions      mSubtitleOptions;
    public String               mVideoCountUrl;
    public String               mVideoDuration;

    public WallaPlayerItem(String mediaUrl, VideoPromotionsManager promotions, SubtitleOptions subtitleOptions) {
        this.mMediaUrl          = mediaUrl;
        this.mPromotions        = promotions;
        this.mSubtitleOptions   = subtitleOptions;
        
        // This constructor leaves mVideoDuration null.
        this.mVideoCountUrl     = null;
    }
    
    public WallaPlayerItem(String mediaUrl, VideoPromotionsManager promotions, SubtitleOptions subtitleOptions, String videoCountUrl, String videoDuration) {
        this.mMediaUrl          = mediaUrl;
        this.mPromotions        = promotions;
        this.mSubtitleOptions   = subtitleOptions;
        
        this.mVideoCountUrl     = videoCountUrl;
        this.mVideoDuration     = videoDuration;
    }
    
    public void resetItem() {
        // mPromotions must be non-null here.
        mPromotions.resetPromotions();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel constructor reads the same fields in this order.
        out.writeString(mMediaUrl);
        out.writeParcelable(mPromotions, 0);
        out.writeParcelable(mSubtitleOptions, 0);
        out.writeString(mVideoCountUrl);
        out.writeString(mVideoDuration);
    }
    
    public static final Parcelable.Creator<WallaPlayerItem> CREATOR
    = new Parcelable.Creator<WallaPlayerItem>() {
        public WallaPlayerItem createFromParcel(Parcel in) {
            return new WallaPlayerItem(in);
        }
     
        public WallaPlayerItem[] newArray(int size) {
            return new WallaPlayerItem[size];
        }
    };

    private WallaPlayerItem(Parcel in) {
        try {
            mMediaUrl = in.readString();
            // The app's class loader lets readParcelable resolve the app-defined
            // VideoPromotionsManager and SubtitleOptions classes by the name written with them.
            mPromotions = in.readParcelable(getClass().getClassLoader());
            mSubtitleOptions = in.readParcelable(getClass().getClassLoader());
            mVideoCountUrl = in.readString();
            mVideoDuration = in.readString();
        } catch (Exception e) {
            // When a read fails, the error is logged and fields not yet read stay null, so a
            // partly filled item is returned.
            Logger.l(e);
        }
    }
}
