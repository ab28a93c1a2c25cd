/*
 * Holds the data for one app entry: a title and subtitle with their colors, a logo image URL,
 * launch and download URLs, a sort index and an Intent. Each accessor reads or writes one field
 * directly, without checks. A setter stores the reference it is given, so a caller that later
 * changes the same Intent changes this entry too.
 */
package com.lorlemex.appmatrix;

import android.content.Intent;

class WallaAppInfo {
    private String mLaunchURL;
    private String mSubtitle;
    private String mTitle;
    private String mLogoImgUrl;
    private String mDownloadURL;
    /**
     * No constructor sets defaults, so unset ints read as 0 and unset strings and the intent read
     * as null.
     */
    private int mTitleColor, mSubtitleColor, mSortIndex;
    private Intent intent;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public int getmSortIndex() {
        return mSortIndex;
    }

    public void setmSortIndex(int mSortIndex) {
        this.mSortIndex = mSortIndex;
    }

    public int getmTitleColor() {
        return mTitleColor;
    }

    public void setmTitleColor(int mTitleColor) {
        this.mTitleColor = mTitleColor;
    }

    public int getmSubtitleColor() {
        return mSubtitleColor;
    }

    public void setmSubtitleColor(int mSubtitleColor) {
        this.mSubtitleColor = mSubtitleColor;
    }

    public String getLogoImgUrl() {
        return mLogoImgUrl;
    }

    public void setLogoImgUrl(String logoImgUrl) {
        mLogoImgUrl = logoImgUrl;
    }


    public String getTitle() {
        return mTitle;
    }

    public void setmTitle(String title) {
        mTitle = title;
    }

    public String getmSubtitle() {
        return mSubtitle;
    }

    public void setmSubtitle(String mSubtitle) {
        this.mSubtitle = mSubtitle;
    }

    public String getmDownloadURL() {
        return mDownloadURL;
    }

    public void setmDownloadURL(String mDownloadURL) {
        this.mDownloadURL = mDownloadURL;
    }

    public String getLaunchURL() {
        return mLaunchURL;
    }

    public void setLaunchURL(String mLaunchURL) {
        this.mLaunchURL = mLaunchURL;
    }
}
