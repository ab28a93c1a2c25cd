package com.drarozo.WallaVOD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarozo.WallaVOD.server.VodServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric the way Android runs it, against the replacement server: the
 * manifest's application and launcher activity, then every activity the app starts, in a back stack
 * that honours REORDER_TO_FRONT and CLEAR_TOP and, as Android, drops a finished activity wherever it
 * stands. The main looper turns while the server's answers arrive.
 */
public class AppDriver {

    public final VodServer server;
    public final Application app;
    /** The intents for other apps (mail, market, browser, system settings) that the app started, in order. */
    public final List<Intent> foreignIntents = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    public AppDriver() {
        server = VodServer.start();
        System.setProperty("vod.settings.url", server.settingsUrl());
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity, with a link as the VIEW intent's data when one is given. */
    public Activity launch(String link) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        return start(intent);
    }

    /** Delivers an intent as Android would, and returns the activity in front. */
    public Activity start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        int flags = intent.getFlags();
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == cls && !c.get().isFinishing()) existing = c;
        }
        if (existing != null && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            while (top() != existing) finishTop(false);
            if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                existing.newIntent(intent);
                return existing.get();
            }
            finishTop(false);
        } else if (existing != null && (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            if (top() != existing) {
                top().pause().stop();
                stack.remove(existing);
                stack.add(existing);
                existing.newIntent(intent).restart().resume();
            } else {
                existing.pause().newIntent(intent).resume();
            }
            return existing.get();
        }
        if (top() != null) top().pause().stop();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void finishTop(boolean resumeNext) {
        ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
        c.get().finish();
        c.pause().stop().destroy();
        // restart() runs onRestart and then onStart, once each, as Android does.
        if (resumeNext && top() != null) top().restart().resume();
    }

    /** The activity in front. */
    public Activity current() {
        return top() == null ? null : top().get();
    }

    /** Presses back on the activity in front. */
    public void back() {
        current().onBackPressed();
        settle();
    }

    /**
     * Turns the main looper once: delivers what the app posted, starts what it started and
     * removes what it finished.
     */
    public void settle() {
        // The looper's clock moves on a little each turn, so that delayed work (animations, timers)
        // comes due as it would in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Draws a frame, as the display would: scrolls and drawer slides advance while drawing.
        if (top() != null) top().get().getWindow().getDecorView().draw(new Canvas(frame));
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                foreignIntents.add(next);
                continue;
            }
            start(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c != top() && c.get().isFinishing()) {
                stack.remove(c);
                c.destroy();
            }
        }
        while (top() != null && top().get().isFinishing()) finishTop(true);
    }

    /** Turns the looper until the condition holds, or fails after the timeout. */
    public void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on " + current() + " showing " + screenTexts());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity in front is of the class and returns it. */
    public <T extends Activity> T until(Class<T> screen) {
        until(screen.getSimpleName(), () -> screen.isInstance(current()));
        return screen.cast(current());
    }

    /** Turns the looper for a while of real time (for answers nobody waits on). */
    public void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The n-th (from 0) visible text view under the view that shows the text, or null. */
    public static TextView find(View root, String text, int n) {
        List<TextView> found = new ArrayList<>();
        findAll(root, text, found);
        return found.size() > n ? found.get(n) : null;
    }

    private static void findAll(View view, String text, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) findAll(group.getChildAt(i), text, found);
        }
    }

    /** Clicks the view, or the nearest parent that handles clicks, as a tap would. */
    public static void click(View view) {
        if (view == null) throw new AssertionError("nothing to click");
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The visible texts of the activity in front. */
    public List<String> screenTexts() {
        return texts(current().getWindow().getDecorView());
    }

    /** Finishes every activity, as when the user leaves the app. */
    public void finishAll() {
        while (top() != null) finishTop(false);
    }

    /** Stops the server and clears the app's process-wide state. */
    public void stop() {
        finishAll();
        server.stop();
        System.clearProperty("vod.settings.url");
        clearProcessState();
    }

    /** Clears the app's process-wide singletons, as a new process would have them. */
    public static void clearProcessState() {
        clear("org.greenrobot.eventbus.EventBus", "defaultInstance");
        clear("com.lorlemex.shared.WallaSharedPreferences", "INSTANCE");
        clear("com.lorlemex.wallavod.lib.db.DatabaseFactory", "instance");
        clear("com.lorlemex.notifications_api.NotificationManager", "INSTANCE");
        clear("com.lorlemex.notifications_api.api.NotificationsClient", "sInstance");
        clear("com.lorlemex.helpers.volleyExtension.VolleySingleton", "sInstance");
        clear("com.lorlemex.helpers.Fonts", "sInstance");
        VODApplication.mIsOpenNotifications = false;
        com.drarozo.WallaVOD.ui.screens.MainScreen.overrideDataLoad = false;
    }

    private static void clear(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
