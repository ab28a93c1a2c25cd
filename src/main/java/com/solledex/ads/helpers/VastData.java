/*
 * Plain holder for values read from a VAST response: the media URL, click and landing URLs,
 * impression URLs, an empty flag and a wrapper URL.
 */
package com.solledex.ads.helpers;

import java.util.ArrayList;

public class VastData {
    public String MediaUrl = null;
    public ArrayList<String> ImpressionUrlList = new ArrayList<>();
    public String ClickReportUrl = null;
    public String LandingPageUrl = null;
    public boolean IsEmpty = false;
    public String WrapperUrl = null;
}
