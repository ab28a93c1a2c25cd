/*
 * Hosts one ad at a time inside a RelativeLayout and picks how to render it from the ad passed to
 * setAd: a premium strip with a fetched item list, a Google publisher banner, a web view holding
 * HTML or a URL, or a downloaded image. Most view changes are posted through mHandler, so setAd
 * returns before rendering happens and the queued steps run in the order they were posted. Each
 * render path replaces the current children, and adData keeps the shown ad for click counting,
 * landing pages and destroyAd. An optional InitListener is told through onAdReady once a
 * non-premium path has been set up.
 */
package com.solledex.ads.widgets;

import android.animation.LayoutTransition;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.helpers.retrofit_services.ServiceManager;
import com.lorlemex.objects.Item;
import com.solledex.ads.AdUtils;
import com.solledex.ads.R;
import com.solledex.ads.adapters.PremiumAdapter;
import com.solledex.ads.enums.ContentType;
import com.solledex.ads.enums.WallaAdWebViewType;
import com.solledex.ads.helpers.AspectRatioImageView;
import com.solledex.ads.helpers.DownloadBitmapData;
import com.solledex.ads.helpers.DownloadBitmapTask;
import com.solledex.ads.helpers.IDownloadBitmapListener;
import com.solledex.ads.helpers.PremiumParser;
import com.solledex.ads.listeners.IDestroyAdInterface;
import com.solledex.ads.listeners.InitListener;
import com.solledex.ads.logger.Logger;
import com.solledex.ads.objects.PremiumAd;
import com.solledex.ads.objects.StaticWallaAd;
import com.solledex.ads.objects.WallaAd;

public class WallaBannerAdView extends RelativeLayout implements IDestroyAdInterface {

    /**
     * Width in dp for the image ad; zero or less lets AspectRatioImageView use its default sizing.
     */
    public int WidthDP = 0;
    public WallaAd adData = null;
    private Application mApp = null;
    /**
     * Made with no Looper argument, so it posts to the thread that built this view; every posted
     * view change runs there, in posting order.
     */
    private Handler mHandler = new Handler();
    private RelativeLayout.LayoutParams mFullScreenLayout = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Centred layout used only for the Google banner view once it has loaded.
     */
    private RelativeLayout.LayoutParams mAdLayoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private Context mContext;

    private InitListener mInitListener;

    /**
     * The layout transition set here is replaced or cleared on every setAd call, depending on its
     * animate flag.
     */
    public WallaBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(mFullScreenLayout);
        mContext = context;
        setLayoutTransition(new LayoutTransition());
    }

    @Override
    protected void removeDetachedView(View child, boolean animate) {
        // Always passes false, so a removed child is dropped at once rather than kept for a
        // disappearing animation.
        super.removeDetachedView(child, false);
    }

    /**
     * Replaces the context used for later inflation, Google views, adapters and item links; views
     * already built keep the context they were made with.
     */
    public void setCurrentContext(Context c) {
        this.mContext = c;
    }

    /**
     * Always renders without animation, and leaves any listener from an earlier call in place.
     */
    public void setAd(WallaAd wallaAd, Application app) {
        setAd(wallaAd, app, false);
    }

    /**
     * The listener is stored before rendering so that onAdReady, reached during setAd, can already
     * report to it.
     */
    public void setAd(WallaAd wallaAd, Application app, InitListener listener) {
        this.mInitListener = listener;
        setAd(wallaAd, app, false);
    }

    /**
     * Runs on the handler: existing children are removed at once, but the banner is only added in
     * onAdLoaded, so the view stays empty until the ad loads and stays empty if it never does.
     */
    private void setGoogleAd(final String unitID, final String googleUnitType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final PublisherAdView adView = new PublisherAdView(mContext);
                adView.setAdSizes(adData.getGoogleAdSize(googleUnitType));
                adView.setAdUnitId(unitID);

                removeAllViews();

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        addView(adView, mAdLayoutParams);
                    }
                });

                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });
    }

    /**
     * With animate true an existing transition is kept or a new one made; with false the
     * transition is removed so view swaps happen instantly.
     */
    public void setAd(WallaAd wallaAd, Application app, boolean animate) {

        if (animate) {
            if (getLayoutTransition() == null) {
                setLayoutTransition(new LayoutTransition());
            }
        } else setLayoutTransition(null);

        // A PREMIUM_STRIP ad must actually be a PremiumAd, or the cast throws; this branch has no
        // catch around it.
        if (wallaAd.ContentType == ContentType.PREMIUM_STRIP) {
            PremiumAd premiumAd = (PremiumAd) wallaAd;
            // The view is counted and made visible only if the premium layout inflated. mApp is
            // not set on this path.
            if (setPremiumAd(premiumAd, app.getApplicationContext())) {
                adData = premiumAd;
                premiumAd.countAdView(app);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(VISIBLE);
                    }
                });
            }
        } else {

            StaticWallaAd wallaStaticAd = null;

            try {
                // Any ad that is not a StaticWallaAd throws here and the catch below swallows it,
                // leaving the view as it was.
                wallaStaticAd = (StaticWallaAd) wallaAd;

                if (wallaStaticAd != null) {
                    adData = wallaStaticAd;
                    mApp = app;

                    // Visibility is posted before the render choice; if no ad can be shown, the
                    // later GONE post runs after this VISIBLE one, so GONE wins.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(VISIBLE);
                        }
                    });

                    // Order of preference: a Google unit first, then a Facebook unit, then the
                    // ad's own content. onAdReady runs right after setGoogleAd queues its work,
                    // before the banner has loaded.
                    if (adData.GoogleUnitID != null) {
                        setGoogleAd(adData.GoogleUnitID, adData.GoogleUnitType);
                        onAdReady();
                    } else if (adData.FacebookUnitID != null) {
                        onAdReady();
                    } else if (setNewAd()) {
                        adData.countAdView(mApp);
                        Logger.l("has ad - show it");
                    } else {
                        Logger.l("no ad - ad not available");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(GONE);
                            }
                        });
                    }
                } else {
                    Logger.l("no ad - ad not available");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(GONE);
                        }
                    });
                }
            } catch (Exception e) {
            }


        }

    }

    /**
     * Inflates a fresh premium layout and posts it in place of the existing children. The view is
     * inflated with mContext; images load with c. Returns true whenever inflation succeeds.
     */
    private boolean setPremiumAd(final PremiumAd ad, Context c) {

        // Inflated with no parent, so it is attached only later by the posted addView.
        final RelativeLayout root = (RelativeLayout) inflate(mContext, R.layout.premium_ad, null);

        if (root != null) {
            LinearLayout mainView = root.findViewById(R.id.premium_ad_main_view);

            if (ad.ItemsContainerHight != null && !ad.ItemsContainerHight.isEmpty()) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, GeneralUtils.dpToPx(Integer.parseInt(ad.ItemsContainerHight)));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mainView.setLayoutParams(params);
            }


            // A title colour also fixes the title container to 150 dp high with layout weight 3
            // inside its LinearLayout parent.
            if (ad.TitleBgColor != null && !ad.TitleBgColor.isEmpty()) {
                RelativeLayout titleContainer = root.findViewById(R.id.premium_ad_title_container);
                titleContainer.setBackgroundColor(Color.parseColor(ad.TitleBgColor));
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, GeneralUtils.dpToPx(150), 3);
                titleContainer.setLayoutParams(titleParams);
            }

            ImageView closeBtn = root.findViewById(R.id.premium_ad_close_btn);

            // An icon image replaces the close button's picture and clears its left margin. The
            // cast expects the button to sit directly in a RelativeLayout. No close click handler
            // is set here.
            if (ad.IconBtnUrl != null && !ad.IconBtnUrl.isEmpty()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
                params.leftMargin = 0;
                closeBtn.setLayoutParams(params);
                Glide
                        .with(c)
                        .load(ad.IconBtnUrl)
                        .into(closeBtn);
            }

            if (ad.TitleUrl != null && !ad.TitleUrl.isEmpty()) {
                ImageView titleImg = root.findViewById(R.id.premium_ad_title_image);

                Glide
                        .with(c)
                        .load(ad.TitleUrl)
                        .into(titleImg);

            }


            // Starts without an adapter, so the list shows nothing until the fetch succeeds, and
            // stays empty if it fails.
            final RecyclerView mList = root.findViewById(R.id.premium_ad_list);
            mList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mList.setBackgroundColor(Color.parseColor("#f9f9f9"));

            // Fetch data for the list
            if (ad.ItemsUrl != null && ad.NumberOfItems != null) {
                ServiceManager sm = new ServiceManager();
                sm.fetchDataAsync(ad.ItemsUrl + ad.NumberOfItems, new ServiceManager.CallBack() {
                    @Override
                    public void onSuccess(String response) {

                        final PremiumParser parser = new PremiumParser(response);
                        // The adapter is built on the handler thread because the fetch callback
                        // may not run there.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                PremiumAdapter mAdapter = new PremiumAdapter(mContext, parser.mResult, ad.AdHeight, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Unlike the dialog, an item tap here opens the link and
                                        // counts it but does not remove the strip.
                                        int pos = mList.getChildAdapterPosition(v);
                                        openExternalItem(parser.mResult.get(pos));
                                        // Counts only when ItemsLinks holds an entry at pos; with
                                        // 2 links, pos 2 is skipped.
                                        if (ad.ItemsLinks.size() - 1 >= pos) {
                                            ad.countAdForUrl(ad.ItemsLinks.get(pos));
                                        }
                                    }
                                });

                                mList.setAdapter(mAdapter);
                            }
                        });

                    }

                    @Override
                    public void onFail() {

                    }
                });
            }

            // The swap is posted, so the old children stay in place until the handler runs it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeAllViews();
                    addView(root);
                }
            });
            return true;
        }
        return false;
    }

    private void setWebViewWithTransition() {
        try {
            WebView web = new WebView(getContext());

            RelativeLayout.LayoutParams params = null;
            // Default size fills the width and wraps the height; only ANIGIF ads use explicit
            // sizes.
            int h = ViewGroup.LayoutParams.WRAP_CONTENT;
            int w = ViewGroup.LayoutParams.MATCH_PARENT;

            if (adData.ContentType == ContentType.ANIGIF) {
                float density = getResources().getDisplayMetrics().density;
                // Sizes are in dp and scaled by screen density, for example AdHeight 50 at density
                // 2.0 gives 100 px; values of 0 or less keep the defaults.
                if (adData.AdHeight > 0)
                    h = (int) (adData.AdHeight * density);

                if (adData.AdWidth > 0)
                    w = (int) (adData.AdWidth * density);
            }

            params = new RelativeLayout.LayoutParams(w, h);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            web.clearCache(true);

            // The colour goes on both this view and the web view; Color.parseColor throws on a bad
            // or null string, which the outer catch logs, and then no web view is added.
            int bgColor = Color.parseColor(adData.BgColor);
            setBackgroundColor(bgColor);
            web.setBackgroundColor(bgColor);

            web.setLayoutParams(params);
            web.getSettings().setJavaScriptEnabled(true);
            web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            web.getSettings().setSupportMultipleWindows(true);

            web.setVerticalScrollBarEnabled(false);
            web.getSettings().setNeedInitialFocus(true);
            web.setHorizontalScrollBarEnabled(false);
            AdUtils.setAutoPlay(web.getSettings());

            // Transparency overrides the BgColor set just above on both views.
            if (adData.IsTransparent) {
                web.setBackgroundColor(Color.TRANSPARENT);
                setBackgroundColor(Color.TRANSPARENT);
            }

            // Other web view types load nothing, but the empty web view is still added and
            // reported ready.
            if (adData.WebViewType == WallaAdWebViewType.HTML) {
                web.loadDataWithBaseURL(AdUtils.getHtmlBaseUrl(), adData.WebViewHtml, "text/html", "utf-8", null);
            } else if (adData.WebViewType == WallaAdWebViewType.File) {
                web.loadUrl(adData.WebViewUrl);
            }

            // Returning true keeps every navigation out of the web view; the URL is counted as a
            // click and opened outside the app instead.
            web.setWebViewClient(new WebViewClient() {
                @Override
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

            web.setWebChromeClient(new WebChromeClient() {

                // Pop-up windows get a child web view whose only job is to catch the first URL it
                // is asked to load and send it through onAdClick. It is added as a child of the
                // ad's web view, which is why destroyWebView removes children before destroying.
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                    WebView newWebView = new WebView(view.getContext());
                    view.addView(newWebView);
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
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
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }
            });

            // For ANIGIF ads every touch-down counts as a click on the landing page; returning
            // false lets the web view still handle the touch.
            if (adData.ContentType == ContentType.ANIGIF) {
                web.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View touchedView, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            onAdClick(adData.LandingPageUrl);
                        }
                        return false;
                    }
                });
            }

            // Existing children are removed only after the new web view is fully set up, so a
            // failure earlier leaves the previous ad showing.
            removeAllViews();

            addView(web, params);

            onAdReady();

        } catch (Exception exc) {
            Logger.l(exc);
        }
    }

    /**
     * The click is counted even when no app can open the URL or there is no URL.
     */
    private void onAdClick(String url) {
        // Counting comes before the null check, so a click is counted even without a URL.
        adData.countAdClick(mApp);
        if (url == null)
            return;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {

        }
    }

    /**
     * Unlike onAdClick, this catches any exception and logs it, and does not count the click
     * itself.
     */
    private static void handleURI(Context context, String strURI) {
        try {
            Logger.l("start link: " + strURI);
            if (strURI == null)
                return;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(strURI));
            context.startActivity(intent);
        } catch (Exception exc) {
            Logger.l(exc);
        }
    }

    private void setImageWithTransition(Bitmap bitmap) {
        try {

            RelativeLayout frame = new RelativeLayout(getContext());
            frame.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            AspectRatioImageView image;
            // WidthDP is read when the image is shown, so it must be set before setAd to take
            // effect.
            if (WidthDP <= 0) {
                image = new AspectRatioImageView(getContext());
            } else {
                image = new AspectRatioImageView(getContext(), WidthDP);
            }

            image.setImageDrawable(new BitmapDrawable(bitmap));

            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // Each image tap counts a click first, then opens LandingPageUrl through
                    // handleURI.
                    adData.countAdClick(mApp);
                    handleURI(getContext(), adData.LandingPageUrl);
                }
            });

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            frame.addView(image, imageParams);

            frame.setBackgroundColor(Color.parseColor(adData.BgColor));

            // Children are removed without asking for a new layout; the addView below triggers
            // one.
            removeAllViewsInLayout();

            addView(frame, 0);

            onAdReady();

        } catch (Exception exc) {
            Logger.l(exc);
        }
    }

    /**
     * Returns true once rendering is scheduled, not when it has finished: the web view is built on
     * the handler, and the image is downloaded in the background.
     */
    private boolean setNewAd() {
        if (adData.IsWebView) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setWebViewWithTransition();
                }
            });

            return true;
        } else {

            // The image path needs adData to be a StaticWallaAd; an empty or null ImageUrl makes
            // this return false so setAd hides the view.
            final String adImgUrl = ((StaticWallaAd) adData).ImageUrl;

            if (!TextUtils.isEmpty(adImgUrl)) {
                new DownloadBitmapTask().execute(new DownloadBitmapData(adImgUrl, new IDownloadBitmapListener() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        // A failed download gives a null bitmap and nothing is drawn, although
                        // setNewAd has already returned true.
                        if (bitmap != null)
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setImageWithTransition(bitmap);
                                }
                            });
                    }
                }));
                return true;
            }
        }
        return false;
    }

    @Override
    public void destroyAd() {
        this.setVisibility(GONE);
        try {

            // For Google or Facebook units the WebView is taken to be two levels down inside the
            // first child: child, its first child, then that child's first child. Any other shape
            // throws, and the catch below leaves the ad hidden but not destroyed.
            if (adData.FacebookUnitID != null || adData.GoogleUnitID != null) {
                View child = getChildAt(0);
                this.removeView(child);
                destroyWebView(
                        (WebView) ((ViewGroup) ((ViewGroup) child).getChildAt(0)).getChildAt(0));
            } else if (adData.IsWebView) {
                // For web view ads the WebView is the first direct child, as added by
                // setWebViewWithTransition.
                destroyWebView((WebView) getChildAt(0));
            }

        } catch (Exception exc) {

        }
    }

    private void destroyWebView(WebView webView) {
        if (webView != null) {
            try {
                this.removeView(webView);
                // Pop-up web views added by onCreateWindow are removed before the web view is
                // destroyed.
                if (webView.getChildCount() > 0) {
                    webView.removeAllViews();
                    webView.destroy();
                } else {
                    webView.destroy();
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * A null item or link does nothing, and a missing app to handle the link is ignored without
     * notice.
     */
    private void openExternalItem(Item item) {
        try {
            if (item == null || item.Link == null)
                return;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.Link));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {

        }
    }

    private void onAdReady() {
        // Runs only when a listener was given, and always passes 1.
        if (mInitListener != null) mInitListener.onInitDone(1);
    }
}
