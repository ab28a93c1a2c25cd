/*
 * Robolectric tests of push registration and display, the notification settings screen, the
 * more-apps dialog and casting, each driven through AppDriver against its test server. Pushes and
 * new tokens are fed straight to an FcmService built by Robolectric, and the tests read back the
 * device record and topics the server stored, the notifications posted, and the intents the app
 * sent to other apps or the system. Most tests begin at the home screen with start() and reach
 * other screens through the drawer.
 */
package com.drarozo.WallaVOD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarozo.WallaVOD.ui.screens.DetailScreen;
import com.drarozo.WallaVOD.ui.screens.MainScreen;
import com.google.firebase.messaging.RemoteMessage;
import com.lorlemex.chromecast.ChromecastManager;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.video.WallaPlayerViewController;
import com.lorlemex.wallavod.lib.db.PrefUtils;
import com.lorlemex.wallavod.lib.notification.fcm.FcmService;
import com.lorlemex.wallavod.lib.notification.ui.activity.SettingsScreen;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Push registration, a push shown and tapped, the notification settings, more apps, casting. */
public class NotifyTest extends AppTest {

    private MainScreen start() {
        // Launches with no deep link and returns the home screen once it shows.
        driver.launch(null);
        return driver.until(MainScreen.class);
    }

    private String uid() {
        // The id under which the server files this device and its topics.
        return GeneralUtils.getUniqueDeviceID(driver.app);
    }

    /** The last intent the app started for another app or the system. */
    private Intent lastForeignIntent() {
        // Takes the latest entry, so each check reads the intent from the tap just before it;
        // throws if none was sent.
        return driver.foreignIntents.get(driver.foreignIntents.size() - 1);
    }

    private android.app.NotificationManager notifications() {
        // The platform NotificationManager, named in full because the push library's own
        // NotificationManager is used in the same file.
        return (android.app.NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void openDrawerItem(MainScreen main, String item) {
        DrawerLayout drawer = main.findViewById(R.id.main_container);
        RecyclerView menu = main.findViewById(R.id.navigation_list);
        driver.until("drawer data", () -> menu.getAdapter() != null);
        main.findViewById(R.id.drawer_hamburger_image).performClick();
        // The drawer opens from the end edge; entries are tapped only once it is open.
        driver.until("drawer open", () -> drawer.isDrawerOpen(GravityCompat.END));
        AppDriver.click(AppDriver.find(menu, item, 0));
        driver.settle();
    }

    @Test
    public void aNewTokenRegistersTheDeviceAndReadsItsTopics() {
        start();
        // Builds and creates the service directly, outside any real push delivery.
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        service.onNewToken("token-1");
        // Waits for both the device record and the topics request with the same id.
        driver.until("registration and topics", () -> driver.server.pushDevice(uid()) != null
                && requested("GET /push/subscriptions-info?app-id=13&unique-id=" + uid()));
        Map<String, Object> device = driver.server.pushDevice(uid());
        assertEquals(13, device.get("app-id"));
        assertEquals("1", device.get("first-view"));
        assertEquals("token-1", device.get("token"));
        assertEquals("", device.get("ad-identifier"));
        // The server holds the device on topic 39, which the library's notification manager must
        // then list.
        assertEquals(Set.of("39"), driver.server.pushTopics(uid()));
        driver.until("topics read", () -> com.lorlemex.notifications_api.NotificationManager.getInstance()
                .getRegisteredTopicIds().equals(List.of("39")));
    }

    private static RemoteMessage push(String... keyValues) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("vod@fcm.example");
        // Builds a data message from alternating keys and values; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) b.addData(keyValues[i], keyValues[i + 1]);
        return b.build();
    }

    @Test
    public void aPushIsShownWithItsTextTimeAndImage() {
        start();
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        service.onMessageReceived(push("alert", "סרט חדש עלה", "img_small", driver.server.url("img/96/s101.png"),
                "img_big", driver.server.url("img/720/b101.png"), "url", "wallavod://item?itemtype=178&itemId=101"));
        // a second push before the first one's image is in keeps its own notification
        service.onMessageReceived(push("alert", "עוד סרט", "img_big", driver.server.url("img/720/b102.png")));
        // The wait ends only when both are posted and each has a big content view.
        driver.until("notifications with images", () -> {
            List<Notification> all = shadowOf(notifications()).getAllNotifications();
            return all.size() == 2 && all.stream().allMatch(each -> each.bigContentView != null);
        });
        // Picks the first push by its text, so the order of posting is not relied on.
        Notification n = shadowOf(notifications()).getAllNotifications().stream()
                .filter(each -> "סרט חדש עלה".equals(String.valueOf(each.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().get();
        assertEquals("vod_default_channel", n.getChannelId());
        // Both the collapsed and expanded layouts are inflated into a throwaway FrameLayout and
        // checked the same way: the text, a two-digit hours:minutes time, and an image 32 pixels
        // wide.
        for (RemoteViews views : List.of(n.contentView, n.bigContentView)) {
            View v = views.apply(driver.app, new FrameLayout(driver.app));
            assertEquals("סרט חדש עלה", ((TextView) v.findViewById(R.id.item_text)).getText().toString());
            assertTrue(((TextView) v.findViewById(R.id.notification_time)).getText().toString().matches("\\d\\d:\\d\\d"));
            BitmapDrawable image = (BitmapDrawable) ((ImageView) v.findViewById(R.id.item_image)).getDrawable();
            assertEquals(32, image.getBitmap().getWidth());
        }
        // The first push's big image URL was fetched.
        assertTrue(requested("GET /img/720/b101.png"));
    }

    @Test
    public void tappingAPushOpensItsScreenAndCountsAsPush() {
        start();
        // With every activity finished, the tap must start the app itself.
        driver.finishAll();
        Robolectric.buildService(FcmService.class).create().get()
                .onMessageReceived(push("alert", "סרט חדש לצפייה", "url", "wallavod://item?itemtype=178&itemId=101"));
        driver.until("notification", () -> shadowOf(notifications()).getAllNotifications().size() == 1);
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        View v = n.bigContentView.apply(driver.app, new FrameLayout(driver.app));
        assertEquals("סרט חדש לצפייה", ((TextView) v.findViewById(R.id.item_text)).getText().toString());
        // Clears earlier logs so only a page view logged after the tap can match.
        ShadowLog.clear();
        // Starts the intent saved in the notification's PendingIntent, as a tap would.
        driver.start(shadowOf(n.contentIntent).getSavedIntent());
        DetailScreen detail = driver.until(DetailScreen.class);
        assertEquals("101", detail.getIntent().getExtras().get("itemId").toString());
        // The GAv4 log must hold a page view whose label marks it as a push and names the item's
        // title.
        driver.until("push page view", () -> ShadowLog.getLogsForTag("GAv4").stream()
                .anyMatch(l -> l.msg.contains("push_סרט_אהבה בתל אביב")));
    }

    private SwitchCompat pushSwitch(SettingsScreen settings) {
        return settings.findViewById(R.id.settings_switch_btn);
    }

    private boolean notificationOn() {
        // The stored preference, read as true when never set.
        return PrefUtils.getBoolean("notification_on", true);
    }

    @Test
    public void settingsTurnPushOffAndOnAndOpenContactTermsAndPrivacy() {
        openDrawerItem(start(), "הגדרות");
        SettingsScreen settings = driver.until(SettingsScreen.class);
        RecyclerView list = settings.findViewById(R.id.settings_list);
        // The screen's texts in order, the push switch row second.
        assertEquals(List.of("חזרה", "קבלת התראות", "צור קשר", "תנאי שימוש", "מדיניות פרטיות"), driver.screenTexts());
        SwitchCompat push = pushSwitch(settings);
        assertTrue(push.isChecked());

        push.performClick();
        // The switch is disabled while its request runs and is enabled again when the request
        // ends.
        assertFalse(push.isEnabled());
        driver.until("push off", () -> !notificationOn() && push.isEnabled());
        assertFalse(push.isChecked());
        // Turning push off sends one request that drops all topics.
        assertTrue(requested("POST /push/unsubscribe-all-topics"));

        push.performClick();
        driver.until("push on", () -> notificationOn() && push.isEnabled());
        assertTrue(push.isChecked());
        // Turning push on subscribes the device to topic 39 again.
        assertEquals(Set.of("39"), driver.server.pushTopics(uid()));

        push.performClick();
        driver.until("push off again", () -> !notificationOn() && push.isEnabled());
        assertTrue(driver.server.pushTopics(uid()).isEmpty());

        // with the system's notifications off, the sheet offers the system settings
        shadowOf(notifications()).setNotificationsEnabled(false);
        push.performClick();
        driver.settle();
        // The sheet is looked up by its fragment tag, the full name of the dialog class.
        DialogFragment sheet = (DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("com.lorlemex.wallavod.lib.notification.ui.dialogs.BaseDialog");
        Dialog d = sheet.getDialog();
        assertEquals(driver.app.getString(R.string.notifications_off_from_os),
                ((TextView) d.findViewById(R.id.dialog_body)).getText().toString());
        // The left footer button sends the user to the system's notification settings for this
        // package.
        d.findViewById(R.id.dialog_footer_left_button).performClick();
        driver.settle();
        Intent system = lastForeignIntent();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", system.getAction());
        assertEquals("com.drarozo.WallaVOD", system.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // Going to the system settings leaves the in-app setting off.
        assertFalse(push.isChecked());
        assertFalse(notificationOn());

        AppDriver.click(AppDriver.find(list, "צור קשר", 0));
        driver.settle();
        Intent chooser = lastForeignIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Contact mail goes through a chooser, with a fixed recipient and subject.
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("פנייה מהאפליקציה (סמארטפון)", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        AppDriver.click(AppDriver.find(list, "תנאי שימוש", 0));
        driver.settle();
        // Terms and privacy open the server's pages in another app, checked by the intent's data
        // URL.
        assertEquals(driver.server.url("pages/terms"), lastForeignIntent().getDataString());
        AppDriver.click(AppDriver.find(list, "מדיניות פרטיות", 0));
        driver.settle();
        assertEquals(driver.server.url("pages/privacy"), lastForeignIntent().getDataString());
    }

    @Test
    public void aFailedPushRequestLeavesTheSettingAsItWas() {
        // Points the push API base at nopush/, where the test expects the request to fail.
        driver.server.putSetting("api_push_token", driver.server.url("nopush/"));
        openDrawerItem(start(), "הגדרות");
        SettingsScreen settings = driver.until(SettingsScreen.class);
        SwitchCompat push = pushSwitch(settings);
        push.performClick();
        driver.until("request failed", () -> requested("POST /nopush/unsubscribe-all-topics") && push.isEnabled());
        // The failed request leaves the switch checked and the preference on.
        assertTrue(push.isChecked());
        assertTrue(notificationOn());
    }

    @Test
    public void moreAppsListsTheServersAppsAndOpensOrDownloadsThem() {
        // the news app is installed, with a launcher activity
        PackageInfo news = new PackageInfo();
        news.packageName = "com.example.news";
        shadowOf(driver.app.getPackageManager()).installPackage(news);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.example.news";
        main.activityInfo.name = "com.example.news.Main";
        // Installing the package is paired with a launcher ResolveInfo so the app's launch intent
        // for it resolves.
        shadowOf(driver.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.news"), main);

        openDrawerItem(start(), "אפליקציות נוספות");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView apps = dialog.findViewById(R.id.apps_list);
        // The server lists three apps; the wait ends when all three rows are laid out.
        driver.until("apps", () -> apps.getAdapter() != null && apps.getChildCount() == 3);
        // Each row shows a name, a description and a button: open for the installed app, download
        // for the others.
        assertEquals(List.of("חדשות", "כל החדשות במקום אחד", "פתח", "ספורט", "תוצאות ושידורים", "הורדה",
                "מזג אוויר", "התחזית לשבוע הקרוב", "הורדה"), AppDriver.texts(apps));
        TextView sport = AppDriver.find(apps, "ספורט", 0);
        // Each app's name and description have their own colours.
        assertEquals(Color.parseColor("#1B5E20"), sport.getCurrentTextColor());
        assertEquals(Color.parseColor("#66BB6A"), AppDriver.find(apps, "תוצאות ושידורים", 0).getCurrentTextColor());
        // The third row's logo has to be loaded before the request for it is checked.
        driver.until("logos", () -> ((ImageView) apps.getChildAt(2).findViewById(R.id.app_image)).getDrawable() != null);
        assertTrue(requested("GET /img/96/logo-weather.png"));

        AppDriver.click(AppDriver.find(apps, "פתח", 0));
        driver.settle();
        assertEquals("com.example.news", lastForeignIntent().getComponent().getPackageName());
        // Searches only the second row, the sport app, since two rows have a download button.
        AppDriver.click(AppDriver.find(apps.getChildAt(1), "הורדה", 0));
        driver.settle();
        // Download opens the store page for the package by market URI.
        assertEquals("market://details?id=com.example.sport", lastForeignIntent().getDataString());
    }

    @Test
    public void withoutPlayServicesCastStaysOffAndPlayPlaysOnTheDevice() {
        // A web URL for the item opens its detail page.
        driver.launch("https://vod.walla.co.il/movie/101");
        DetailScreen detail = driver.until(DetailScreen.class);
        driver.until("item", () -> driver.screenTexts().contains("אהבה בתל אביב"));
        // the settings turn cast on; initService finds no Play services and leaves it off
        assertFalse(GeneralUtils.isGooglePlayServicesAvailable(driver.app));
        assertEquals(View.GONE, detail.findViewById(R.id.item_header_chrome_cast).getVisibility());
        assertFalse(ChromecastManager.getInstance().isCastingSessionConnected());

        detail.findViewById(R.id.video_item_btn).performClick();
        driver.until(WallaPlayerViewController.class);
        // Playing on the device sends no request under /cast/.
        assertFalse(requested("GET /cast/"));
    }
}
