/*
 * Shows one CubeWallaAd inside a RelativeLayout as a Google AdView, a WebView loaded with HTML or
 * a URL, or a downloaded bitmap, depending on which fields of the ad are set. setAd is the entry
 * point: it stores the Application and the ad, counts a view, resizes the layout and picks a path.
 * The view changes setAd starts are posted through one Handler, so they run in order on the thread
 * that built the view. Clicks on web and image ads are counted with countAdClick and open their
 * URL through an ACTION_VIEW intent, and destroyAd hides the view and tries to destroy the WebView
 * it holds.
 */
package com.solledex.ads.widgets;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solledex.ads.AdLayout;
import com.solledex.ads.AdUtils;
import com.solledex.ads.enums.ContentType;
import com.solledex.ads.enums.WallaAdWebViewType;
import com.solledex.ads.helpers.AspectRatioImageView;
import com.solledex.ads.helpers.DownloadBitmapData;
import com.solledex.ads.helpers.DownloadBitmapTask;
import com.solledex.ads.helpers.IDownloadBitmapListener;
import com.solledex.ads.listeners.IDestroyAdInterface;
import com.solledex.ads.logger.Logger;
import com.solledex.ads.objects.CubeWallaAd;
import com.solledex.ads.objects.WallaAd;

public class CubeAdView extends RelativeLayout implements IDestroyAdInterface {

    private Context mContext;
    private Application mApp;

    private AdLayout mAdsManager;
    /**
     * Set by setAd and read by every later path, the click handlers and destroyAd; it is null
     * until setAd runs.
     */
    public CubeWallaAd mAdData;
    /**
     * Fill-parent, centered params, applied to this view in the constructor and reused for the
     * Google AdView child.
     */
    private RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Created in the constructor, so it posts to the looper of the thread that constructed the
     * view, and its posts run in the order they were made.
     */
    private Handler mHandler;
    /**
     * Width handed to AspectRatioImageView when above 0; 0 or less uses that view's default
     * constructor instead.
     */
    public int WidthDP;

    public CubeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mApp = null;
        WidthDP = 0;
        mContext = context;
        mAdsManager = null;
        mAdData = null;
        mHandler = new Handler();
        mLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(mLayoutParams);
        setBackgroundResource(android.R.color.white);
    }

    /**
     * Returns true once a display path has started, not once the ad is on screen, and false for a
     * null ad, an ad with nothing to show, or any exception, including an ad that isn't a
     * CubeWallaAd.
     */
    public boolean setAd(WallaAd ad, Application app) {
        mApp = app;
        // Posted first so the old children are removed before any views the later posts add, since
        // posts on one Handler run in order.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                removeAllViewsInLayout();
            }
        });

        // The params set in the constructor are edited in place; the changes only take effect when
        // the posted setLayoutParams runs.
        final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (ad == null) {
            // A null ad collapses the view to zero height.
            layoutParams.height = 0;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setLayoutParams(layoutParams);
                }
            });

            return false;
        } else {
            layoutParams.height = LayoutParams.MATCH_PARENT;
        }

        try {
            mAdData = (CubeWallaAd) ad;
            // The view is counted before any content is loaded, so a load that fails after this
            // point still counts as a view.
            mAdData.countAdView(mApp);

            // A Google unit ID wins over a Facebook ID and over the ad's own content.
            if (mAdData.GoogleUnitID != null) {
                setGoogleAd(mAdData.GoogleUnitID, mAdData.GoogleUnitType);
                return true;
            }

            // A Facebook unit ID returns true without adding a child or posting the layout change
            // below.
            if (mAdData.FacebookUnitID != null) {
                return true;
            }

            layoutParams.width = LayoutParams.MATCH_PARENT;
            // Non-GIF web ads get a fixed height from AdHeight in dp times the screen density,
            // e.g. 50 dp at density 2.0 gives 100 px; GIF ads keep full height and size their
            // WebView in setWebView.
            if (mAdData.IsWebView && mAdData.ContentType != ContentType.ANIGIF)
                layoutParams.height = (int) (mAdData.AdHeight * getResources().getDisplayMetrics().density);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setLayoutParams(layoutParams);
                }
            });
            return mAdData.IsWebView ? setAdWebView() : setAdImage();

        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Builds the AdView inside a posted runnable; the layout is made visible only when the ad
     * loads, and a failed load just calls the superclass.
     */
    private void setGoogleAd(final String googleUnitID , final String googleUnitType) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                AdView adView = new AdView(mContext);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });
                // The size is taken from the ad object for the given unit type string.
                AdSize gAdSize = mAdData.getGoogleAdSize(googleUnitType);
                adView.setAdSize(gAdSize);
                adView.setAdUnitId(googleUnitID);
                // Clears any earlier child so the AdView is the only one left.
                removeAllViews();
                addView(adView, mLayoutParams);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

        });

    }

    /**
     * Needs WebViewHtml or WebViewUrl to be set; which of the two is loaded is chosen later in
     * setWebView by WebViewType.
     */
    private boolean setAdWebView() {

        if (mAdData.WebViewHtml != null || mAdData.WebViewUrl != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setWebView();
                }
            });
        } else {
            return false;
        }
        return true;
    }

    /**
     * Starts an asynchronous download and returns true at once; an empty image URL returns false,
     * and a null bitmap from the listener adds nothing. The landing URL is read now and captured
     * for the click handler.
     */
    private boolean setAdImage() {
        final String link = mAdData.LandingPageUrl;
        final String imageUrl = mAdData.ImageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            IDownloadBitmapListener imagesFileListener = new IDownloadBitmapListener() {
                @Override
                public void onBitmapLoaded(final Bitmap bm) {
                    if (bm != null) {
                        // The image view is added through mHandler so it is built on the handler's
                        // thread rather than inside the download callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setImage(bm, link);
                                    }
                                });
                            }
                        });
                    }
                }
            };

            DownloadBitmapData[] data = {new DownloadBitmapData(imageUrl, imagesFileListener)};
            DownloadBitmapTask dfTask = new DownloadBitmapTask();
            dfTask.execute(data);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds and configures a WebView, loads the ad content into it, adds it to this layout and
     * slides the layout in.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        WebView wvAdView = new WebView(getContext());
        int webViewWdith = ViewGroup.LayoutParams.MATCH_PARENT;
        int webViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        // GIF ads size the WebView from AdWidth and AdHeight in dp when positive, e.g. 300 dp at
        // density 3.0 gives 900 px; other content types fill the parent.
        if (mAdData.ContentType == ContentType.ANIGIF) {
            if (mAdData.AdHeight > 0)
                webViewHeight = (int) (mAdData.AdHeight * getResources().getDisplayMetrics().density);
            if (mAdData.AdWidth > 0)
                webViewWdith = (int) (mAdData.AdWidth * getResources().getDisplayMetrics().density);
        }
        LayoutParams layoutParams = new LayoutParams(webViewWdith, webViewHeight);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        wvAdView.setLayoutParams(layoutParams);
        // JavaScript may open windows and multiple windows are supported, so window opening
        // requests reach onCreateWindow in mWebChromeClient.
        wvAdView.getSettings().setJavaScriptEnabled(true);
        wvAdView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvAdView.getSettings().setSupportMultipleWindows(true);
        wvAdView.setVerticalScrollBarEnabled(false);
        wvAdView.getSettings().setNeedInitialFocus(true);
        wvAdView.setHorizontalScrollBarEnabled(false);
        AdUtils.setAutoPlay(wvAdView.getSettings());

        // Every navigation is handed to onAdClick and true is returned, so the WebView itself
        // never leaves the loaded ad; exceptions from onAdClick are dropped.
        wvAdView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    try {
                        onAdClick(url);
                    } catch (Exception e) {

                    }
                }

                return true;
            }
        });
        wvAdView.setWebChromeClient(mWebChromeClient);
        if (mAdData.ContentType == ContentType.ANIGIF) {
            // GIF ads count a click and open the landing page on touch down; returning false lets
            // the WebView still receive the event.
            wvAdView.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        onAdClick(mAdData.LandingPageUrl);
                    }
                    return false;
                }
            });
        }
        // BgColor must be a string Color.parseColor accepts, such as "#RRGGBB"; the color is
        // applied to both the WebView and this layout.
        int backgroundColor = Color.parseColor(mAdData.BgColor);
        wvAdView.setBackgroundColor(backgroundColor);
        setBackgroundColor(backgroundColor);

        // Transparency overrides the background color set just above.
        if (mAdData.IsTransparent) {
            wvAdView.setBackgroundColor(Color.TRANSPARENT);
            setBackgroundColor(Color.TRANSPARENT);
        }
        // Only the HTML and File types load anything; HTML is loaded with the base URL from
        // AdUtils, so relative URLs inside it resolve against that base.
        if (mAdData.WebViewType == WallaAdWebViewType.HTML) {
            wvAdView.loadDataWithBaseURL(
                    AdUtils.getHtmlBaseUrl(), mAdData.WebViewHtml,
                    "text/html", "utf-8", null);
        } else if (mAdData.WebViewType == WallaAdWebViewType.File) {
            wvAdView.loadUrl(mAdData.WebViewUrl);
        }

        addView(wvAdView);
        setVisibility(View.VISIBLE);
        // Slides the layout from 1 px below its place to its place over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
                1.0f, 0.0f);
        animation.setDuration(500);
        startAnimation(animation);
    }

    // Popup windows opened by the ad are routed to onAdClick instead of being shown
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        // Hands a new child WebView back through the WebViewTransport in resultMsg and sends the
        // message to complete the window request; returning true reports that a window was
        // created.
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog,
                                      boolean userGesture, Message resultMsg) {
            WebView newWebView = new WebView(view.getContext());
            view.addView(newWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            newWebView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        String url) {
                    if (url != null) {
                        try {
                            onAdClick(url);
                        } catch (Exception e) {

                        }
                    }

                    return true;
                }
            });
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }
    };

    private void onAdClick(String url) {
        // The click is counted before launching, so it counts even when no activity can open the
        // URL or there is no URL.
        mAdData.countAdClick(mApp);
        if (url == null)
            return;
        // Only ActivityNotFoundException is caught here; other exceptions reach the caller.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    private void setImage(Bitmap bm, final String link) {
        setImageFitToScreen(bm, link);
    }

    /**
     * Wraps the bitmap in an AspectRatioImageView on black, scaled with FIT_CENTER so the whole
     * image shows; a tap counts a click only when mApp is set, then opens the link.
     */
    private void setImageFitToScreen(Bitmap bm, final String link) {
        AspectRatioImageView spb;
        if (WidthDP <= 0) {
            spb = new AspectRatioImageView(getContext());
        } else {
            spb = new AspectRatioImageView(getContext(), WidthDP);
        }
        spb.setBackgroundColor(Color.BLACK);
        spb.setScaleType(ImageView.ScaleType.FIT_CENTER);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        spb.setLayoutParams(layoutParams);
        spb.setImageBitmap(bm);
        spb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mApp != null)
                    mAdData.countAdClick(mApp);

                handleURI(getContext(), link);
            }
        });

        addView(spb, layoutParams);
        setVisibility(View.VISIBLE);
        // Same slide-in as the WebView path, but over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
                1.0f, 0.0f);

        animation.setDuration(300);
        startAnimation(animation);
    }

    /**
     * Logs the link before the null check, so null links are logged too; any failure to start the
     * activity is logged instead of thrown.
     */
    private static void handleURI(Context context, String link) {
        try {
            Logger.l("start link: " + link);
            if (link == null)
                return;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.l(e);
        }
    }

    /**
     * Hides the view first so it disappears even if teardown fails; every exception below,
     * including one from a null mAdData, is swallowed.
     */
    @Override
    public void destroyAd() {
        setVisibility(View.GONE);
        try {

            // For the ad's own content only a WebView child is destroyed; an image child is left
            // in place.
            if (mAdData.FacebookUnitID == null && mAdData.GoogleUnitID == null) {
                if (mAdData.IsWebView)
                    destroyWebView((WebView) getChildAt(0));
            } else {
                // For Google or Facebook ads the first child is removed, then cast to ViewGroup,
                // its first child cast to ViewGroup and that one's first child destroyed as a
                // WebView; a different hierarchy throws and is caught, ending teardown there.
                View childView = getChildAt(0);
                removeView(childView);
                ViewGroup childExpandView = (ViewGroup) childView;
                ViewGroup childBannerView = (ViewGroup) childExpandView.getChildAt(0);
                destroyWebView((WebView) childBannerView.getChildAt(0));
            }

        } catch (Exception e) {
        }
    }

    /**
     * Removes the WebView from this layout, removes any popup WebViews added inside it, then
     * destroys it; null is ignored and errors are swallowed.
     */
    private void destroyWebView(WebView oldWebView) {
        if (oldWebView != null) {
            try {
                removeView(oldWebView);
                if (oldWebView.getChildCount() > 0) {
                    oldWebView.removeAllViews();
                    oldWebView.destroy();
                } else {
                    oldWebView.destroy();

                }
            } catch (Exception e) {
            }
        }

    }

}
