/*
 * News video item that adds display fields and two string builders on top of VideoItemInitData,
 * with no live channel.
 */
package com.lorlemex.video;

public class VideoItemWallaNews extends VideoItemInitData {
    public String Url;

    public String Type;
    public String Date;
    public String Time;
    public String Title;
    /**
     * Hides the inherited PathID and VerticalID: getItemPathID reads these fields, while the
     * inherited writeToParcel writes the superclass ones.
     */
    public String PathID;
    public String VerticalID;
    public String RedLine;
    public String BaseMediaUrl;
    public String MediaUrl_54_Big;

    public VideoItemWallaNews(String itemID, String mediaZone) {
        super(itemID, mediaZone, null, "");
    }
    
    public String getImageUrl() {
        // For example, BaseMediaUrl "base/" and MediaUrl_54_Big "img.jpg" give
        // "base/w/w-300/img.jpg".
        return String.format("%sw/w-300/%s", BaseMediaUrl, this.MediaUrl_54_Big);
    }

    public String getItemPathID() {
        return String.format("%s/%s/%s", VerticalID, PathID, ItemID);
    }
}
