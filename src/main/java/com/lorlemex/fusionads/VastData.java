/*
 * Holds what tryParse reads from one VAST document; VastParser.parse merges click trackers across
 * wrappers before returning it.
 */
package com.lorlemex.fusionads;

import java.util.ArrayList;

public class VastData {
	public String MediaUrl = null;
	public ArrayList<String> ImpressionUrlList = new ArrayList<String>();
	public ArrayList<String> ClickReportUrlList  = new ArrayList<String>();
	public String ClickReportUrl = null;
    public String LandingPageUrl = null;
    /**
     * Set by tryParse when the document has neither a media URL nor a wrapper URL.
     */
    public boolean IsEmpty = false;
    public String WrapperUrl = null;
    public String AdTitle = "";
    public String AdId = "";
}
