/*
 * Holds an item's pre-roll, mid-roll and post-roll ads and picks which one plays next.
 * checkVideoAdWithType chooses a list by the timestamp code and returns the first non-null,
 * unplayed match without marking it, so the caller must set IsAlreadyPlayed or it gets the same ad
 * again. resetPromotions clears those flags so the ads can play again. Parceling copies the three
 * lists, flags included, into new objects.
 */
package com.lorlemex.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoPromotionsManager implements Parcelable {
    
    /**
     * Here -1 means post-roll and 0 means pre-roll, which differs from the sentinels in
     * VideoAdMarker.
     */
    public static final int TIMESTAMP_POSTROLL      = -1;
    
    private ArrayList<VideoAdItem> mPreRolls;
    private ArrayList<VideoAdItem> mMidRolls;
    private ArrayList<VideoAdItem> mPostRolls;
    
    
    /**
     * The lists are kept by reference, not copied, so flag changes are seen by every holder of
     * these lists.
     */
    public VideoPromotionsManager(ArrayList<VideoAdItem> preRolls, ArrayList<VideoAdItem> midRolls, ArrayList<VideoAdItem> postRolls) {
        mMidRolls       = midRolls;
        mPreRolls       = preRolls;
        mPostRolls      = postRolls;
    }
    
    /**
     * @param timeStamp
     *            0 - pre-roll, -1 - post roll, or video time in milliseconds
     */
    
    public VideoAdItem checkVideoAdWithType(int timeStamp) {
        // Pre-rolls and post-rolls ignore Time, so list order alone decides which comes next.
        if (timeStamp == 0) {
            if (mPreRolls != null && mPreRolls.size() > 0) {
                for (int i = 0; i < mPreRolls.size(); i++) {
                    if (mPreRolls.get(i) != null && mPreRolls.get(i).IsAlreadyPlayed == false) {
                        return mPreRolls.get(i);
                    }
                }
            }
        } else if (timeStamp == TIMESTAMP_POSTROLL) {
            if (mPostRolls != null && mPostRolls.size() > 0) {
                for (int i = 0; i < mPostRolls.size(); i++) {
                    if (mPostRolls.get(i) != null && mPostRolls.get(i).IsAlreadyPlayed == false) {
                        return mPostRolls.get(i);
                    }
                }
            }
        } else {
            // Integer division truncates to whole seconds: 30999 ms gives 30 and matches an ad
            // with Time 30. Any value from 1 to 999 ms, and negatives other than -1 such as -2,
            // give 0.
            int timeSec = timeStamp / 1000;
            
            if (mMidRolls != null && mMidRolls.size() > 0) {
                for (int i = 0; i < mMidRolls.size(); i++) {
                    // Only an exact second matches, so the caller must pass a time inside the ad's
                    // second for it to be found.
                    if (mMidRolls.get(i) != null && mMidRolls.get(i).Time == timeSec && mMidRolls.get(i).IsAlreadyPlayed == false) {
                        return mMidRolls.get(i);
                    }
                }    
            }
        }
        
        return null;
    }
    
    /**
     * Null lists and null entries are skipped; items are changed in place.
     */
    public void resetPromotions() {
        if (mPreRolls != null) {
            for (int i = 0; i < mPreRolls.size(); i++) {
                VideoAdItem item = mPreRolls.get(i);
                if (item != null) {
                    item.IsAlreadyPlayed = false;
                }
            }
        }
        
        if (mMidRolls != null) {
            for (int i = 0; i < mMidRolls.size(); i++) {
                VideoAdItem item = mMidRolls.get(i);
                if (item != null) {
                    item.IsAlreadyPlayed = false;
                }
            }
        }
        
        if (mPostRolls != null) {
            for (int i = 0; i < mPostRolls.size(); i++) {
                VideoAdItem item = mPostRolls.get(i);
                if (item != null) {
                    item.IsAlreadyPlayed = false;
                }
            }
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(mPreRolls);
        out.writeTypedList(mMidRolls);
        // The Parcel constructor reads these back in the same pre, mid, post order.
        out.writeTypedList(mPostRolls);
    }
                
    private VideoPromotionsManager(Parcel in) {
        // The lists are created before reading, so a restored manager always has three non-null
        // lists for readTypedList to fill.
        mPreRolls = new ArrayList<VideoAdItem>();
        mMidRolls = new ArrayList<VideoAdItem>();
        mPostRolls = new ArrayList<VideoAdItem>();
        
        in.readTypedList(mPreRolls, VideoAdItem.CREATOR);
        in.readTypedList(mMidRolls, VideoAdItem.CREATOR);
        in.readTypedList(mPostRolls, VideoAdItem.CREATOR);
    }

    public static final Parcelable.Creator<VideoPromotionsManager> CREATOR = new Parcelable.Creator<VideoPromotionsManager>() {

        public VideoPromotionsManager createFromParcel(Parcel in) {
            return new VideoPromotionsManager(in);
       }

        public VideoPromotionsManager[] newArray(int size) {
           return new VideoPromotionsManager[size];
       }
   };
}
