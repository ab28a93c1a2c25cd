/*
 * Data holder for one content item, with public fields whose capitalised names are kept exactly as
 * they stand. Every getter returns its field directly, so reading a field and calling its getter
 * give the same value. Nothing here validates or derives values: unset strings stay null and unset
 * flags stay false. The media URL fields keep separate variants side by side, and callers choose
 * which one to read.
 */
package com.lorlemex.objects;

public class Item {
    /**
     * Each media URL variant has its own field and matching getter; the numeric suffixes are used
     * only as names, and nothing here relates them to one another.
     */
    public String MediaUrl_54_Big;
    public String MediaUrl_54_Small;
    public String MediaUrl_18;
    public String MediaUrl_19;
    public String MediaUrl_29;
    public String MediaUrl_38;
    public String MediaUrl_41;
    public String MediaUrl_72;

	/**
	 * Stored separately from the variant URLs; nothing in this class combines it with them.
	 */
	public String BaseMediaUrl;
	
    /**
     * Date and Time are kept as separate raw strings and are never parsed here.
     */
    public String Date;
    public String Time;
    
    public String ID;
    public String PathID;
    public String VerticalID;

    public String Type;

    public String Title;
    public String SubTitle;
    public String Url;
    public String Link;
    public String WebUrl;
    /**
     * These content-kind flags are independent booleans, so nothing here stops more than one being
     * true or forces any to be true.
     */
    public boolean IsPlayer;
    public boolean IsGallery;
    public boolean IsAudio;
    public boolean IsLive;
    public boolean IsBlog;
    public boolean IsQuote;
    
    public String SectionTitle;
    
    /**
     * Unlike the other fields, this one starts lowercase and has no getter, so callers read it
     * directly.
     */
    public String magazineUrl;

    public String ProviderId;
    public String RedLine;
    /**
     * Read through isLogoLiveFlag and defaults to false when not set.
     */
    public boolean LogoLiveFlag;

    public String getId() {
        return this.ID;
    }

    public String getPathId() {
        return this.PathID;
    }

    public String getVerticalId() {
        return this.VerticalID;
    }

    public String getType() {
        return this.Type;
    }

    public String getLink() {
        return this.Link;
    }

    public String getBaseMediaUrl() {
        return this.BaseMediaUrl;
    }

   public String getMediaUrl_54_Big() {
        return this.MediaUrl_54_Big;
    }
    
   public String getMediaUrl_54_Small() {
       return this.MediaUrl_54_Small;
   }

    public String getMediaUrl_18() {
        return this.MediaUrl_18;
    }
    
    public String getMediaUrl_19() {
        return this.MediaUrl_19;
    }
    
    public String getMediaUrl_29() {
        return this.MediaUrl_29;
    }
    
    public String getMediaUrl_38() {
        return this.MediaUrl_38;
    }
    
    public String getMediaUrl_41() {
        return this.MediaUrl_41;
    }
    
    public String getMediaUrl_72() {
        return this.MediaUrl_72;
    }

    public String getDate() {
        return this.Date;
    }

    public String getTime() {
        return this.Time;
    }

    public String getTitle() {
        return this.Title;
    }

    public String getSubTitle() {
        return this.SubTitle;
    }
    
    public String getUrl() {
        return this.Url;
    }

    public String getWebUrl() {
        return this.WebUrl;
    }

    public String getSectionTitle() {
        return this.SectionTitle;
    }
    
    public String getProviderId() {
        return this.ProviderId;
    }

    public String getRedLine() {
        return this.RedLine;
    }
    

    public boolean isLogoLiveFlag() { return LogoLiveFlag; }

	public boolean isPlayer() {
		return this.IsPlayer;
	}

	public boolean isGallery() { return this.IsGallery; }
	
	public boolean isAudio() { return this.IsAudio; }

	public boolean isLive() { return this.IsLive; }
	
	public boolean isBlog() { return this.IsBlog; }

    public boolean isQuote() { return this.IsQuote; }

}
