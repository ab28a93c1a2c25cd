package com.lorlemex.fusionads;

import android.app.Application;

import com.lorlemex.helpers.retrofit_services.ServiceManager;
import com.lorlemex.logger.Logger;
import com.lorlemex.shared.BaseMintApplication;

import java.util.ArrayList;

/**
 * The data holder for a viewable fusion ad.
 * 
 */
public class VideoFusionAd  {
	/**
	 * Set from the VAST Ad attribute; stays null for non-VAST ads.
	 */
	public String AdID;
	public String Affiliate;
	public ArrayList<String> ImpressionUrlList = new ArrayList<String>();
	public ArrayList<String> ClickReportUrlList  = new ArrayList<String>();
	
	/**
	 * The URL that should be called when the ad exposure is needed to be recorded. 
	 */
	public String AdViewUrl;
	
	/**
	 * The URL that should be called when the ad needs to record the click event. 
	 */
	public String AdClickUrl;
	
	/**
	 * The ad landing page url.
	 */
	public String LandingPageUrl;
	
	/**
	 * The ad video text.
	 */
	public String VideoText;
	
	/**
	 * The ad video URL.
	 */
	public  String VideoUrl;
	
	/**
	 * The ad type, any of {@link FusionAdType}
	 */
	public  FusionAdType AdType;
	
	/**
	 * The webview type for this ad.
	 */
	public  FusionAdWebViewType WebViewType;
	
	/**
	 * The HTML content for this ad, in case of WebView.
	 */
	public  String WebViewHtml;
	
	/**
	 * The WebView URL for this ad.
	 */
	public  String WebViewUrl;
	
	/**
	 * Whether the ad is shown in a WebView.
	 */
	public  boolean IsWebView;
	
	/**
	 * Whether the ad is transparent.
	 */
	public boolean IsTransparent;

	public String MediaZone;
	
	public String AdKey;
	
	public String AdSpace;
	
	/**
	 * Fires every impression URL asynchronously and ignores the result. Nothing is sent unless
	 * pApp is a BaseMintApplication, and each call reports again.
	 */
	public void countAdView(Application pApp){

		Logger.l("countAdView started");
		if (this.ImpressionUrlList.size() == 0) {
			Logger.l("no view url. exit contAdView.");
			return;
		}
		
		if (pApp instanceof BaseMintApplication) 
		{
				for (int j = 0; j < this.ImpressionUrlList.size(); j++) {
					String vastUrl = this.ImpressionUrlList.get(j);
					if (vastUrl != null && vastUrl.length() > 0) {
						ServiceManager fetch = new ServiceManager();
						fetch.fetchDataAsync(vastUrl, new ServiceManager.CallBack() {
							@Override
							public void onSuccess(String response) {
							}

							@Override
							public void onFail() {

							}
						});
					}
				}
		}
	}

	/**
	 * Fires every click tracker asynchronously after replacing [AD_ID]. AdID must not be null
	 * here, as String.replace rejects a null replacement.
	 */
	public void countAdClick(Application pApp) {
		Logger.l("countAdClick started");
		if (this.ClickReportUrlList.size() == 0) {
			Logger.l("no AdClickUrl. exit countAdClick.");
			return;
			
		}

		if (pApp instanceof BaseMintApplication)
		{
				for (int j = 0; j < this.ClickReportUrlList.size(); j++) {
					String clickUrl = this.ClickReportUrlList.get(j);
					if (clickUrl != null && clickUrl.length() > 0) {
						ServiceManager fetch = new ServiceManager();
						fetch.fetchDataAsync(clickUrl.replace("[AD_ID]", this.AdID), new ServiceManager.CallBack() {
							@Override
							public void onSuccess(String response) {
							}

							@Override
							public void onFail() {
							}
						});
					}
				}
		}
	}
}
