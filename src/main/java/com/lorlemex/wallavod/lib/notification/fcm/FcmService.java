/*
 * Receives Firebase Cloud Messaging callbacks. New tokens are registered with the notifications
 * backend, and data messages carrying a non-empty "alert" become system notifications that reopen
 * the launch activity with the message data as extras. onMessageReceived picks the notification id
 * and pending intent, then hands off to one of two builders by API level. When the payload names
 * an image, Glide fetches it on the main thread and its callback posts the notification; otherwise
 * it is posted at once. mNotificationManager, mNotificationId and mShouldPerformFontScaling are
 * set per message and read by the builders and their callbacks.
 */
package com.lorlemex.wallavod.lib.notification.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorlemex.api.GoogleAnalytics;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.notifications_api.api.NotificationsClient;
import com.lorlemex.notifications_api.api.NotificationsServices;
import com.lorlemex.wallavod.lib.LibAppUtils;
import com.lorlemex.wallavod.lib.R;
import com.lorlemex.wallavod.lib.db.PrefUtils;
import com.lorlemex.wallavod.lib.notification.GCMManager;
import com.lorlemex.wallavod.lib.objects.Consts;
import com.lorlemex.wallavod.lib.retrofit.response.SettingsResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class FcmService extends FirebaseMessagingService {

    private String TAG = "Walla_VOD_FCM";
    private NotificationManager mNotificationManager;
    /**
     * Last id chosen in onMessageReceived; it is overwritten on every message, so the builders
     * copy it before any image load starts.
     */
    public int mNotificationId = 1;
    /**
     * Text size in dip applied to custom view text when the system font scale is above 1.
     */
    private static final int TEXT_SIZE = 13;
    /**
     * Set by checkSystemFontScale; once true it stays true for this service instance.
     */
    private boolean mShouldPerformFontScaling = false;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        try {
            sendTokenToServer(token);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sendTokenToServer(String token) {
        // PrefUtils is initialized here when its settings are absent, so the reads below have data
        // to work with.
        if (PrefUtils.getSettings() == null) {
            PrefUtils.init(getApplicationContext(), getResources().getBoolean(R.bool.isTablet));
        }
        // Reads the user's switch, defaulting to on when it was never stored; the value goes both
        // to the backend and to analytics.
        boolean on = PrefUtils.getBoolean(Consts.NOTIFICATION_ON, true);

        SettingsResponse settings = PrefUtils.getSettings();
        // Registration is skipped if settings are still null after init, but the analytics values
        // below are sent regardless.
        if (settings != null) {
            NotificationsServices notificationsServices = NotificationsClient.getInstance(settings.getApiPushToken()).getService();
            // An empty string is sent when no advertising id has been stored.
            String advertisingId = PrefUtils.getString(Consts.PREF_ADID, "");
            com.lorlemex.notifications_api.NotificationManager.getInstance().registerDevice(notificationsServices, token, LibAppUtils.isDebug() ? GCMManager.APPLICATION_DEBUG_ID : GCMManager.APPLICATION_ID, on, advertisingId);
        }

        // Reports whether the system lets the app post notifications, alongside the in-app switch
        // sent on the next line.
        GoogleAnalytics.getInstance().sendCustomParams("cd7", NotificationManagerCompat.from(this).areNotificationsEnabled());
        GoogleAnalytics.getInstance().sendCustomParams("cd8", on);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        Log.d(TAG, "onError: " + s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "onMessage");
        Intent notificationIntent;

        try {
            // The launch activity is resolved by class name at run time; if it cannot be found, no
            // notification is shown.
            notificationIntent = new Intent(getApplicationContext(), Class.forName("com.drarozo.WallaVOD.ui.screens.SplashScreen"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        Map data = remoteMessage.getData();
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity, clearing
        // activities above it and delivering the new intent to it instead of stacking another
        // copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            // The cast assumes string values. A message without a non-empty alert is ignored, and
            // any exception in this block is only logged.
            String message = (String) data.get("alert");
            if (message != null && !message.isEmpty()) {
                // Stored in the field because the builders and the image callbacks post through
                // it.
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                int icon = R.drawable.vod_launcher;
                // On Lollipop and later a separate small icon drawable is used; older versions
                // reuse the launcher icon.
                int iconLol = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.icon_push_lolipop : icon;

                Bitmap bitmapBigIcon = BitmapFactory.decodeResource(getResources(), R.drawable.vod_launcher);

                Bundle bundle = new Bundle();
                // Lets the activity tell it was opened from a notification. Every data pair is
                // then copied in as a string extra, and a failure partway keeps the pairs copied
                // so far.
                bundle.putBoolean(Consts.OPENED_FROM_NOTIFICATION, true);
                try {
                    Iterator it = data.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        bundle.putString((String) entry.getKey(), (String) entry.getValue());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                notificationIntent.putExtras(bundle);

                // A numeric collapse key is used as the notification id, otherwise a random one
                try {
                    mNotificationId = Integer.parseInt(remoteMessage.getCollapseKey());
                } catch (Exception ex) {
                    // Example: a null or non-numeric collapse key such as "news" throws, giving an
                    // id from 0 to Integer.MAX_VALUE - 1.
                    mNotificationId = (int) Math.floor(Math.random() * Integer.MAX_VALUE);
                }
                // The notification id doubles as the request code, so messages with different ids
                // get separate pending intents. With the same id, FLAG_UPDATE_CURRENT replaces the
                // earlier extras with this message's.
                final PendingIntent contentIntent = PendingIntent.getActivity(this, mNotificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Font scale is checked only on this path, since the other path uses no custom
                    // views.
                    checkSystemFontScale();
                    ShowNotificationHigherJelly_Bean(data, contentIntent, bitmapBigIcon, iconLol, message);
                } else {
                    ShowNotificationLessJelly_Bean(data, contentIntent, bitmapBigIcon, iconLol, message);
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, "onMessageError parse json");
        }
    }

    /**
     * Builds a standard notification for API levels below Jelly Bean. It prefers img_big, shown as
     * a big picture, and otherwise img_small as a 100dp square large icon. With neither link, the
     * big picture falls back to the ph_black drawable. A failed image load still posts, using the
     * placeholder or the default icon.
     */
    private void ShowNotificationLessJelly_Bean(Map data, PendingIntent contentIntent, Bitmap bigIcon, int icon, String message) {
        // This message's id: the field is rewritten by the next message before an image arrives.
        final int notificationId = mNotificationId;
        // The one-argument builder sets no channel; this path runs only below Jelly Bean.
        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(icon)
                        .setLargeIcon(bigIcon)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(message);

        String linkBigImage = (String) data.get("img_big");
        String linkSmallImage = (String) data.get("img_small");
        // An empty link counts as absent, so a payload with only img_small set to "" posts at once
        // with the placeholder picture.
        if ((linkBigImage != null && !linkBigImage.equals("")) ||
                (linkSmallImage != null && !linkSmallImage.equals(""))) {
            if (linkBigImage != null && !linkBigImage.equals("")) {
                loadImageFromUrl(linkBigImage, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        createNotificationWithBigView(resource, message, mBuilder, contentIntent, notificationId);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        createNotificationWithBigView(null, message, mBuilder, contentIntent, notificationId);
                    }
                });
            } else {
                loadImageFromUrl(linkSmallImage, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // dpToPx converts 100 dp to pixels for both sides; filter false scales
                        // without smoothing.
                        mBuilder.setLargeIcon(Bitmap.createScaledBitmap(resource, GeneralUtils.dpToPx(100), GeneralUtils.dpToPx(100), false));
                        mBuilder.setContentIntent(contentIntent);
                        mNotificationManager.notify(notificationId, mBuilder.build());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        mBuilder.setContentIntent(contentIntent);
                        mNotificationManager.notify(notificationId, mBuilder.build());
                    }
                });
            }
        } else {
            createNotificationWithBigView(null, message, mBuilder, contentIntent, notificationId);
        }
    }

    /**
     * Posts under the given id with a big picture style, using the loaded bitmap or the ph_black
     * drawable when bitmap is null. The big title repeats the app name, and the message becomes
     * the summary.
     */
    private void createNotificationWithBigView(Bitmap bitmap, String message, NotificationCompat.Builder mBuilder, PendingIntent contentIntent, int notificationId) {
        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
        if (bitmap != null) {
            notiStyle.bigPicture(bitmap);
        } else {
            notiStyle.bigPicture(BitmapFactory.decodeResource(getResources(), R.drawable.ph_black));
        }
        notiStyle.setBigContentTitle(getResources().getString(R.string.app_name));
        notiStyle.setSummaryText(message);
        mBuilder.setStyle(notiStyle);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Builds the notification for Jelly Bean and later, then replaces its layouts with custom
     * RemoteViews showing the message, the arrival time and an image. The Notification object is
     * built once here and then changed by the helpers after any image load.
     */
    private void ShowNotificationHigherJelly_Bean(Map data, PendingIntent contentIntent, Bitmap bigIcon, int icon, String message) {
        // This message's id: the field is rewritten by the next message before an image arrives.
        final int notificationId = mNotificationId;
        // The channel id comes from a string resource; on Android 8 and later the notification
        // shows only if a channel with this id exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.notification_default_channel));
        builder.setSmallIcon(icon);
        builder.setLargeIcon(bigIcon);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(message);
        // The content intent is set before build, so every later repost of foregroundNote keeps
        // it.
        builder.setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The accent color is applied only where the platform supports it.
            builder.setColor(Color.parseColor("#cf041c"));
        }

        Notification foregroundNote = builder.build();
        String linkBigImage = (String) data.get("img_big");
        String linkSmallImage = (String) data.get("img_small");
        Date resultdate = new Date(System.currentTimeMillis());
        // Arrival time as 24-hour HH:mm in the default locale and time zone, e.g. 14:05, captured
        // now rather than when the image arrives.
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        final String timeFormatted = sdf.format(resultdate);
        if ((linkBigImage != null && !linkBigImage.equals("")) ||
                (linkSmallImage != null && !linkSmallImage.equals(""))) {
            // img_big wins when both links are set; the small layout is used only when img_small
            // is the sole link.
            if (linkBigImage != null && !linkBigImage.equals("")) {
                loadImageFromUrl(linkBigImage, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        createNotificationWithBigView(resource, message, timeFormatted, foregroundNote, notificationId);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        createNotificationWithBigView(null, message, timeFormatted, foregroundNote, notificationId);
                    }
                });
            } else {
                loadImageFromUrl(linkSmallImage, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        createNotificationSmallView(resource, message, timeFormatted, foregroundNote, true, notificationId);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        createNotificationSmallView(null, message, timeFormatted, foregroundNote, true, notificationId);
                    }
                });
            }
        } else {
            // With no image link, the big layout is posted at once with the placeholder image.
            createNotificationWithBigView(null, message, timeFormatted, foregroundNote, notificationId);
        }
    }

    /**
     * Posts with the small layout first, then adds the expanded layout and posts again under the
     * same id, so the second notify updates the same entry. Both layouts get the same bitmap or
     * placeholder.
     */
    private void createNotificationWithBigView(Bitmap bitmap, String message, String timeFormatted, Notification foregroundNote, int notificationId) {
        // notify is false because this method does its own posting right after.
        createNotificationSmallView(bitmap, message, timeFormatted, foregroundNote, false, notificationId);
        mNotificationManager.notify(notificationId, foregroundNote);
        RemoteViews expandedView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_layout_big);
        expandedView.setTextViewText(R.id.item_text, message);
        expandedView.setTextViewText(R.id.notification_time, timeFormatted);

        if (mShouldPerformFontScaling) {
            expandedView.setTextViewTextSize(R.id.item_text, TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
            expandedView.setTextViewTextSize(R.id.notification_time, TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        }

        if (bitmap != null) {
            expandedView.setBitmap(R.id.item_image, "setImageBitmap", bitmap);
        } else {
            expandedView.setImageViewResource(R.id.item_image, R.drawable.ph_black);
        }

        // bigContentView and contentView are plain fields on Notification, so they take effect
        // only through the notify that follows.
        foregroundNote.bigContentView = expandedView;
        mNotificationManager.notify(notificationId, foregroundNote);
    }

    /**
     * Fills the compact layout and attaches it as foregroundNote.contentView. It posts only when
     * notify is true, which the small-image path needs because no other step posts there.
     */
    private void createNotificationSmallView(Bitmap bitmap, String message, String timeFormatted, Notification foregroundNote, boolean notify, int notificationId) {
        RemoteViews smallView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_layout_small);
        smallView.setTextViewText(R.id.item_text, message);
        smallView.setTextViewText(R.id.notification_time, timeFormatted);

        if (mShouldPerformFontScaling) {
            smallView.setTextViewTextSize(R.id.item_text, TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
            smallView.setTextViewTextSize(R.id.notification_time, TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        }

        if (bitmap != null) {
            smallView.setBitmap(R.id.item_image, "setImageBitmap", bitmap);
        } else {
            smallView.setImageViewResource(R.id.item_image, R.drawable.ph_black);
        }

        foregroundNote.contentView = smallView;

        if (notify) {
            mNotificationManager.notify(notificationId, foregroundNote);
        }
    }

    /**
     * Glide's into call must run on the main thread, while onMessageReceived runs on a worker
     * thread, so the request is posted to the main looper; the target's callbacks arrive there
     * too.
     */
    private void loadImageFromUrl(String url, CustomTarget<Bitmap> callBack) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(url)
                        .into(callBack);
            }
        });
    }

    /**
     * Example: a fontScale of 1.3 sets the flag, so the custom views use 13 dip text; 1.0 or below
     * leaves the flag as it was.
     */
    private void checkSystemFontScale() {
        Configuration configuration = getResources().getConfiguration();
        if (configuration.fontScale > 1.0f) {
            mShouldPerformFontScaling = true;
        }
    }

}
