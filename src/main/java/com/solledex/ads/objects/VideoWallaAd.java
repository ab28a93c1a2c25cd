/*
 * Video ad that reports views and clicks by requesting each URL in its impression and click-report
 * lists through ServiceManager.fetchDataAsync. This replaces the base class's native-ad calls.
 * Both overrides skip null or empty entries and ignore every response. They send nothing unless
 * the given Application is a BaseMintApplication. Unlike the base, countAdView neither checks nor
 * sets IsImpressed, so every call sends all impressions again.
 */
package com.solledex.ads.objects;

import android.app.Application;

import com.lorlemex.helpers.retrofit_services.ServiceManager;
import com.lorlemex.shared.BaseMintApplication;
import com.solledex.ads.enums.VideoAdOrder;
import com.solledex.ads.logger.Logger;

import java.util.ArrayList;

public class VideoWallaAd extends WallaAd {

    public String VideoUrl;
    public String VideoText;
    public VideoAdOrder VideoAdType;
    public ArrayList<String> ImpressionUrlList = new ArrayList<>();
    public ArrayList<String> ClickReportUrlList = new ArrayList<>();

    @Override
    public void countAdView(Application context) {
        Logger.l("countAdView started");

        // With an empty list nothing is sent, and only the log line records why.
        if (ImpressionUrlList.size() == 0) {
            Logger.l("no view url. exit contAdView.");
            return;
        }

        if (context instanceof BaseMintApplication ) {
            //Call impression URL from list at VAST
            for (int i=0;i < ImpressionUrlList.size();i++){
                String impressionURL = ImpressionUrlList.get(i);
                if (impressionURL == null || impressionURL .length() <= 0)
                    continue;

                // Each URL gets its own client and request. One failing request does not stop the
                // rest, since failures are silently ignored.
                ServiceManager client = new ServiceManager();
                client.fetchDataAsync(impressionURL, new ServiceManager.CallBack() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFail() { }
                });
            }
        }
    }

    @Override
    public void countAdClick(final Application context)
    {
        Logger.l("countAdClick started");

        if ((ClickReportUrlList.size() == 0))
        {
            Logger.l("no AdClickUrl. exit countAdClick.");
            return;
        }
        if ((context instanceof BaseMintApplication))
        {
            for (int i = 0;i < ClickReportUrlList.size();i++){
                String clickUrl = ClickReportUrlList.get(i);
                if (clickUrl == null || clickUrl.length() <= 0)
                    continue;

                // The [AD_ID] macro is filled with this ad's id. AdID must be non-null here,
                // because String.replace throws on a null replacement.
                clickUrl = clickUrl.replace("[AD_ID]", this.AdID);

                ServiceManager client = new ServiceManager();
                client.fetchDataAsync(clickUrl, new ServiceManager.CallBack() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFail() { }
                });
            }
        }
    }
	
}
