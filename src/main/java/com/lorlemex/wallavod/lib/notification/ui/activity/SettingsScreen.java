/*
 * Settings screen whose four rows either toggle the stored push preference through GCMManager or
 * open a contact dialog or web pages. A push tap first checks that the OS allows notifications,
 * and if it does not, it offers a dialog leading to the OS settings. Otherwise it posts LOADING
 * and requests the opposite registration. The success or fail callback later posts IDLE, and only
 * success flips the stored flag. Clicks are also reported to analytics.
 */
package com.lorlemex.wallavod.lib.notification.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.api.GoogleAnalytics;
import com.lorlemex.wallavod.lib.LibAppUtils;
import com.lorlemex.wallavod.lib.R;
import com.lorlemex.wallavod.lib.db.PrefUtils;
import com.lorlemex.wallavod.lib.notification.GCMManager;
import com.lorlemex.wallavod.lib.notification.NotificationEvent;
import com.lorlemex.wallavod.lib.notification.ui.adpater.SettingsAdapter;
import com.lorlemex.wallavod.lib.notification.ui.dialogs.DialogBuilder;
import com.lorlemex.wallavod.lib.notification.ui.dialogs.DialogFactory;
import com.lorlemex.wallavod.lib.notification.ui.object.SettingObj;
import com.lorlemex.wallavod.lib.objects.Consts;

import org.greenrobot.eventbus.EventBus;

public class SettingsScreen extends AppCompatActivity implements SettingsAdapter.OnSettingClickedListener, GCMManager.BackendEvents {


    private RecyclerView mSettingsList;
    /**
     * Snapshot of the stored NOTIFICATION_ON flag taken when the push row is tapped; success()
     * stores its negation, so it must be set before a backend callback arrives.
     */
    private boolean mNotificationOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        GoogleAnalytics.getInstance().sendGoogleAnalyticsPageView("settings");
        initViews();
    }

    /**
     * The adapter gets this activity as its click listener, so row taps land in onSettingClicked.
     */
    private void initViews() {
        mSettingsList = findViewById(R.id.settings_list);
        mSettingsList.setLayoutManager(new LinearLayoutManager(this));
        mSettingsList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        SettingsAdapter adapter = new SettingsAdapter(this);
        mSettingsList.setAdapter(adapter);
    }


    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onSettingClicked(SettingObj setting) {
        // Setting types: 0 - push, 1 - terms of use, 2 - contact us, 3 - privacy policy
        switch (setting.type) {
            case SettingObj.SETTING_PUSH:
                handlePushState();
                break;
            case SettingObj.SETTING_TERMS_OF_USE:
                // Falls back to a fixed address when no terms URL is stored, whereas the privacy
                // row has no fallback and opens nothing when its URL is null.
                String termsOfUseUrl = PrefUtils.getSettings().getTermsOfUseUrl();
                startViewActivity(termsOfUseUrl != null ? termsOfUseUrl : "https://www.walla.co.il/terms");
                break;
            case SettingObj.SETTING_CONTACT_US:
                LibAppUtils.openContactUsDialog(this, getString(PrefUtils.isTablet() ? R.string.write_us_tablet : R.string.write_us_handset));
                sendAnalytics(Consts.LABEL_CONTACT_US);
                break;
            case SettingObj.SETTING_PRIVACY_POLICY:
                startViewActivity(PrefUtils.getSettings().getWallaPrivacyUrl());
                break;
        }
    }

    private void handlePushState() {
        // Posting IDLE after showing the dialog ends the flow without touching the stored flag,
        // since no backend request is made.
        boolean areNotificationsOn = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (areNotificationsOn) {
            registerNotification();
        } else {    // Notifications are disabled by the OS, show dialog to allow opening the OS settings screen
            new DialogFactory(this).createNotificationsAreOffDialog(new DialogBuilder.OnClickListener() {
                @Override
                public void onClick() {
                    openOsNotificationCenter(SettingsScreen.this);
                }
            }).show(getSupportFragmentManager());
            EventBus.getDefault().post(new NotificationEvent(NotificationEvent.IDLE));
        }
    }

    private void registerNotification() {
        // Defaults to true, so with nothing stored push counts as on. Example: if the stored value
        // is true, notificationsOff is requested and PUSH_OFF is logged, and on success the flag
        // becomes false; a stored false goes the other way.
        this.mNotificationOn = PrefUtils.getBoolean(Consts.NOTIFICATION_ON, true);
        EventBus.getDefault().post(new NotificationEvent(NotificationEvent.LOADING));
        // Register/Unregister to push
        if (mNotificationOn) {
            GCMManager.getInstance().notificationsOff(this);
        } else {
            GCMManager.getInstance().notificationsOn(this);
        }
        sendAnalytics(mNotificationOn ? Consts.LABEL_PUSH_OFF : Consts.LABEL_PUSH_ON);
    }

    /**
     * Open OS notification center
     */
    public static void openOsNotificationCenter(Context context) {
        Intent intent = new Intent();
        // Both the app_package/app_uid extras and the provider package extra are set so the app's
        // page can be found by settings screens that read either form.
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        // If no activity handles the intent, a short toast is shown instead of letting the
        // exception escape.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "לא נמצאה אפליקציה מתאימה", Toast.LENGTH_SHORT).show();
        }
    }

    private void startViewActivity(String url) {
        // A null URL opens nothing and logs no analytics; any opened URL is logged with
        // LABEL_TERMS.
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            sendAnalytics(Consts.LABEL_TERMS);
        }
    }


    @Override
    public void success() {
        PrefUtils.setBoolean(Consts.NOTIFICATION_ON, !mNotificationOn);
        EventBus.getDefault().post(new NotificationEvent(NotificationEvent.IDLE));
    }

    @Override
    public void fail() {
        // On failure the stored flag stays as it was; only IDLE is posted.
        EventBus.getDefault().post(new NotificationEvent(NotificationEvent.IDLE));

    }

    private void sendAnalytics(String label) {
        GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent(Consts.EVENT_CATEGORY_SETTINGS, Consts.EVENT_ACTION_CLICK, label);
    }
}
