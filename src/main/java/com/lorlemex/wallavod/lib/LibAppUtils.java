/*
 * Small static Android helpers with no shared state. They compose a support mail that prefills
 * device, Android and app version details, return the screen size of an activity, create the
 * default notification channel, and read a debug flag from resources. The debug check goes through
 * the BaseMintApplication singleton, so that application instance must already exist when it is
 * called.
 */
package com.lorlemex.wallavod.lib;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lorlemex.shared.BaseMintApplication;

public class LibAppUtils {

    /**
     * Opens a chooser titled with the subject for a send intent. The body holds the device model,
     * the Android release and the app version, one per line, followed by blank lines so the user
     * can type below them.
     */
    public static void openContactUsDialog(Context context, String subject) {
        Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
        sendMailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"support@mail.example", ""});
        sendMailIntent.putExtra(Intent.EXTRA_SUBJECT,
                subject);

        StringBuilder sb = new StringBuilder();
        sb.append("User agent: Android");
        sb.append('\n');
        sb.append(String.format("Device name: %s",
                android.os.Build.MODEL));
        sb.append('\n');
        sb.append(String.format("Android Version: %s",
                android.os.Build.VERSION.RELEASE));
        sb.append('\n');
        // Stays empty if the package lookup throws, so the body still gets an "App Version:" line,
        // just with no value after it.
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
        }
        sb.append(String.format("App Version: %s", versionName));
        sb.append("\n\n\n");
        sendMailIntent.putExtra(Intent.EXTRA_TEXT,
                sb.toString());
        // The message/rfc822 type limits the chooser to apps that handle mail messages.
        sendMailIntent.setType("message/rfc822");
        context.startActivity(Intent.createChooser(sendMailIntent,
                subject));
    }

    /**
     * Reads the metrics of the activity's default display and returns its width as x and its
     * height as y, both in pixels.
     */
    public static Point getScreenDimensions(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);

    }

    /**
     * Returns early for a null context and does nothing below API 26. The channel id, name and
     * description come from string resources, so the id used when posting notifications must match
     * that resource.
     */
    public static void createNotificationChannel(Context context) {
        if (context == null) {
            return;
        }
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String CHANNEL_ID = context.getString(R.string.notification_default_channel);
            String title_channel = context.getString(R.string.app_name);
            String description_channel = context.getString(R.string.notification_channel_des);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title_channel, importance);
            channel.setDescription(description_channel);

            // Configure the notification channel.
            channel.enableLights(true);
            channel.setShowBadge(true);
            // Passing null as the second argument sets the system default notification sound
            // without any audio attributes.
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
            channel.setLightColor(Color.parseColor("#cf041c"));
            channel.enableVibration(true);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
    /**
     * Reads the DEBUG boolean resource through the application singleton, so no context is needed,
     * but getInstance must already return a live application.
     */
    public static boolean isDebug() {
        return BaseMintApplication.getInstance().getResources().getBoolean(R.bool.DEBUG);
    }
}
