/*
 * Runs as the launch screen. On create it registers with EventBus, creates the notification
 * channel and stores the advertising id in the background. Each resume reads the scheme data from
 * the launch intent and asks the application to load its data. The application's DataReady event
 * drives the rest: a toolbar failure shows a blocking error alert, a forced update diverts to
 * ForceUpdateScreen, and otherwise the sponsorship interstitial loads and push registration
 * starts. Moving on happens only from the interstitial callback, after the ad closes or at once
 * when none is delivered.
 */
package com.drarozo.WallaVOD.ui.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lorlemex.api.GoogleAnalytics;
import com.lorlemex.notifications_api.NotificationManager;
import com.lorlemex.notifications_api.api.NotificationsClient;
import com.lorlemex.notifications_api.api.NotificationsServices;
import com.lorlemex.wallavod.lib.LibAppUtils;
import com.lorlemex.wallavod.lib.db.PrefUtils;
import com.lorlemex.wallavod.lib.objects.Consts;
import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.retrofit.response.SettingsResponse;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.VODApplication;
import com.drarozo.WallaVOD.components.NavigationManager;
import com.drarozo.WallaVOD.interfaces.DataReady;
import com.drarozo.WallaVOD.utils.AppUtils;
import com.drarozo.WallaVOD.utils.SchemeManager;
import com.solledex.ads.AdLayout;
import com.solledex.ads.listeners.FullscreenAdListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SplashScreen extends Activity {

    private final String TAG = SplashScreen.class.getName();
    /**
     * Deep-link data for the next screen; when it is null, navigateNext opens MainScreen.
     */
    private String mSchemeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Registration is what lets onDataReadyEvent receive events; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        LibAppUtils.createNotificationChannel(this);
        saveAdvertisingId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getExtras();
        if (AppUtils.isInternetUnavailable(this)) {
            // When offline, opens the internet error dialog, whose listener calls initData again
            // when the dialog reports back.
            NavigationManager.openInternetErrorDialog(getFragmentManager()).setListener(fragment -> initData());
        }
        initData();
    }

    private void initData() {
        VODApplication.getInstance().initData();
    }

    private void getExtras() {
        Intent intent = getIntent();
        // A push-scheme extra takes precedence over the intent's data URI and marks the app as
        // opened from a notification; otherwise getDataString is used, which is null when the
        // intent has no URI.
        if (intent.getStringExtra(Consts.EXTRA_KEY_PUSH_SCHEME) != null) {
            mSchemeData = intent.getStringExtra(Consts.EXTRA_KEY_PUSH_SCHEME);
            VODApplication.mIsOpenNotifications = true;
        } else {
            mSchemeData = intent.getDataString();
        }
    }

    @Subscribe
    public void onDataReadyEvent(DataReady dataReady) {
        // The alert appears only for a Toolbar source with Fail status. The method does not return
        // here, so the forced-update check and sponsorship still run.
        if (dataReady.getSourceCode() == Enums.ListenerSource.Toolbar.getIntListenerSource() &&
                dataReady.getStatusCode() == Enums.ListenerStatus.Fail.getIntListenerStatus()) {
            showErrorAlert();
        }
        // A forced update ends the flow: the activity finishes and returns, so no ad loads and no
        // push registration happens.
        if (VODApplication.getInstance().isForceUpdate()) {
            startActivity(new Intent(this, ForceUpdateScreen.class).putExtra(ForceUpdateScreen.FORCE_UPDATE_KEY, PrefUtils.getSettings().getForceUpdateUrl()));
            finish();
            return;
        }
        loadSponsorship();
        startNotifications();
    }

    private void startNotifications() {
        // Push registration and the two analytics parameters happen only when a Firebase token
        // exists; with a null token nothing is sent.
        final String token = FirebaseInstanceId.getInstance().getToken();
        if(token != null) {
            // Initialises PrefUtils when no settings are loaded yet, passing the tablet flag from
            // resources.
            if (PrefUtils.getSettings() == null) {
                PrefUtils.init(getApplicationContext(), getResources().getBoolean(R.bool.isTablet));
            }
            // The in-app notification switch counts as on when it has never been stored.
            final boolean isNotificationOn = PrefUtils.getBoolean(Consts.NOTIFICATION_ON, true);
            final SettingsResponse settings = PrefUtils.getSettings();
            if (settings != null) {
                NotificationsServices notificationsServices = NotificationsClient.getInstance(settings.getApiPushToken()).getService();
                // Falls back to "" when saveAdvertisingId has not stored an id yet, because that
                // runs asynchronously.
                final String adId = PrefUtils.getString("advertising_id", "");

                NotificationManager.getInstance().registerDevice(notificationsServices,
                        token,
                        LibAppUtils.isDebug() ? 29 : 13,
                        isNotificationOn,
                        adId);
            }
            // Sends the system-level notification permission as cd7 and the in-app preference as
            // cd8.
            GoogleAnalytics.getInstance().sendCustomParams("cd7", NotificationManagerCompat.from(this).areNotificationsEnabled());
            GoogleAnalytics.getInstance().sendCustomParams("cd8", isNotificationOn);
        }
    }

    private void navigateNext() {
        // Check the scheme
        if (mSchemeData != null) {
            // SchemeManager chooses the target from the scheme string; in both branches the splash
            // finishes so it does not stay on the back stack.
            SchemeManager schemeManager = new SchemeManager(this);
            schemeManager.redirectFromScheme(mSchemeData);
        } else {
            Intent intent = new Intent(this, MainScreen.class);
            startActivity(intent);
        }
        finish();
    }

    private void showErrorAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The alert cannot be cancelled, and OK ends the whole process with System.exit(0), so the
        // user cannot dismiss it and stay.
        builder.setMessage(R.string.load_error).setCancelable(false).setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void loadSponsorship() {
        // Requests an interstitial for the "main" full ad unit; onAdLoaded handles both a
        // delivered ad and a null one.
        new AdLayout(AppUtils.getFullAdUnit("main"), VODApplication.getInstance(),
                true, true, VODApplication.getInstance().mAdsExtraParams).registerForInterstitialAd(new FullscreenAdListener() {
            @Override
            public void onAdLoaded(PublisherInterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // With an ad, navigation waits until it is closed; with null, the splash moves on
                // at once.
                if (interstitialAd != null) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            navigateNext();
                        }
                    });
                } else {
                    navigateNext();
                }
            }
        }, "sponsorship_mobile_app", this, true);
    }

    private void saveAdvertisingId() {
        AsyncTask.execute(() -> {
            try {
                // Runs on AsyncTask's background executor because getAdvertisingIdInfo blocks and
                // may not be called on the main thread. It stores "" when the info or its id is
                // null, or when any exception is thrown.
                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
                PrefUtils.setString("advertising_id", idInfo != null ? idInfo.getId() != null ? idInfo.getId() : "" : "");
            } catch (Exception e) {
                PrefUtils.setString("advertising_id", "");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the registration here stops the bus from delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
