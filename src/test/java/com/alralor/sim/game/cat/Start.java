/*
 * Drives the app under Robolectric from a text script. It starts a GameServer and brings the
 * launcher activity up through setup(). It then turns each script line into words and either plays
 * an Android event (screen on, elapsed time, pause, resume, notification tap) or reflectively
 * calls a public static method of UnityPlayerActivity. After every line it drains the main looper
 * and calls printShown, which prints only what is new. mNotifications, mToasts and mDialog carry
 * that "already printed" state from one line to the next, so printShown has to run once after
 * every command.
 */
package com.alralor.sim.game.cat;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gameserver.GameServer;

/**
 * The start: Android's part (the manifest's application, then the launcher activity) and the Unity game's
 * part, read from a script, one call a line: a public static method of UnityPlayerActivity and its
 * arguments ("quoted" for spaces), or screen_on, wait MS, pause, resume, tap (the newest notification).
 * After each line it prints what Android would have shown since the line before: notifications, started
 * activities, the newest toast and a dialog.
 * Run: mvn test -Dtest=Start [-Dscript=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * A token is either a double-quoted run, captured without its quotes in group 1 and allowed to
     * hold spaces, or a run of non-space characters in group 2. For example, share "hello world" 3
     * gives share, hello world and 3. An unclosed quote fails the first branch, so "a b gives "a
     * and b.
     */
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    /**
     * Notifications already printed, in the order they were first seen; the last one is the one
     * tap opens.
     */
    private final List<Notification> mNotifications = new ArrayList<>();
    /**
     * ShadowToast's count at the last print; a larger count later means a toast appeared since.
     */
    private int mToasts;
    /**
     * Compared by reference, so the same dialog is printed once even though getLatestAlertDialog
     * keeps returning it.
     */
    private AlertDialog mDialog;

    @Test
    public void run() throws Exception {
        // Started before the activity is built and stopped after the last line, so it is up for
        // every command.
        GameServer server = GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, so the activity starts as it would from the home screen;
        // setup() takes it through create, start and resume before any script line runs.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        // The default path is relative to the working directory; -Dscript replaces it.
        String script = System.getProperty("script", "src/test/java/com/alralor/sim/game/cat/example.script");
        for (String line : Files.readAllLines(Paths.get(script))) {
            List<String> words = new ArrayList<>();
            // Matching the trimmed line keeps leading spaces out of the tokens and lets the echo
            // print the same text.
            Matcher m = TOKEN.matcher(line.trim());
            while (m.find()) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            // Blank lines and lines whose first word starts with # are skipped with no echo and no
            // print. Quotes are stripped first, so a quoted first word like "# x" is skipped too.
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            // The first word is the command; the remaining words stay in the list as its
            // arguments.
            String name = words.remove(0);
            if (name.equals("screen_on")) {
                app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            } else if (name.equals("wait")) {
                // wait needs one millisecond argument. For example, wait 5000 advances the main
                // looper clock by 5 s. A missing or non-numeric argument throws and ends the run.
                pass(Duration.ofMillis(Long.parseLong(words.get(0))));
            } else if (name.equals("pause")) {
                controller.pause();
            } else if (name.equals("resume")) {
                controller.resume();
            } else if (name.equals("tap")) {
                if (mNotifications.isEmpty()) {
                    System.out.println("  no notification to tap");
                } else {
                    Notification newest = mNotifications.get(mNotifications.size() - 1);
                    System.out.println("  tapped the notification on channel " + newest.getChannelId());
                    // The intent saved in the notification's PendingIntent is delivered to the
                    // running activity through onNewIntent, not to a new activity.
                    controller.newIntent(shadowOf(newest.contentIntent).getSavedIntent());
                }
            } else {
                // Any other first word is taken as a UnityPlayerActivity method name.
                call(name, words);
            }
            // A zero-length pass still sleeps and idles, so work posted by the command runs before
            // anything is printed.
            pass(Duration.ZERO);
            printShown(app);
        }
        server.stop();
    }

    /** Prints what Android has shown since the last call: notifications, activities, the newest toast and dialog. */
    private void printShown(Application app) {
        // The shadow returns every posted notification, so only those not yet in mNotifications
        // are treated as new.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (!mNotifications.contains(n)) {
                mNotifications.add(n);
                CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
                // A custom-layout notification may have no EXTRA_TITLE. The title is then read by
                // inflating its contentView and taking the text of R.id.title; if neither exists,
                // null is printed.
                if (title == null && n.contentView != null) {
                    title = ((TextView) n.contentView.apply(app, null).findViewById(R.id.title)).getText();
                }
                System.out.println("  [notification] channel " + n.getChannelId() + ": " + title);
            }
        }
        // getNextStartedActivity hands back each started intent once, so this loop drains them and
        // the next print only shows later starts.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  [activity] " + describe(intent));
        }
        // Only the newest toast's text is printed, so two toasts raised by one line appear as one.
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
        // Only the latest dialog is checked, so when one line opens several, the earlier ones go
        // unprinted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != mDialog) {
            mDialog = dialog;
            StringBuilder buttons = new StringBuilder();
            // Buttons the dialog does not set are null or have empty text and are left out. The
            // rest print like [OK] [Cancel].
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null && button.getText().length() > 0) {
                    buttons.append(" [").append(button.getText()).append(']');
                }
            }
            System.out.println("  [dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage() + buttons);
        }
    }

    /** An intent's action, data, type, subject, text and stream, and for a chooser the intent it offers. */
    private static String describe(Intent intent) {
        // String.valueOf writes "null" when the intent has no action.
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            s.append(' ').append(intent.getData());
        }
        if (intent.getType() != null) {
            s.append(" type ").append(intent.getType());
        }
        for (String extra : new String[] {Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT, Intent.EXTRA_STREAM}) {
            Object value = intent.getExtras() == null ? null : intent.getExtras().get(extra);
            if (value != null) {
                // The key is shortened to its part after the last dot, in lower case;
                // Intent.EXTRA_SUBJECT, android.intent.extra.SUBJECT, prints as subject.
                s.append(' ').append(extra.substring(extra.lastIndexOf('.') + 1).toLowerCase()).append(" \"").append(value).append('"');
            }
        }
        // A chooser carries the real share intent in EXTRA_INTENT, which is described recursively
        // after "offering".
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) {
            s.append(" offering ").append(describe(inner));
        }
        return s.toString();
    }

    /** Lets background work land and the main looper run what is due within the given time. */
    private static void pass(Duration time) throws InterruptedException {
        // Thread.sleep does not advance the paused looper clock. It only gives other threads real
        // time to post their results. idleFor then moves the looper clock forward by time and runs
        // what falls due, and the second sleep and idle run whatever was posted meanwhile without
        // moving the clock further. Each call costs at least 600 ms of wall time.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the first public static method, inherited ones included, whose name and parameter
     * count match. When overloads share a count, which one wins depends on the order getMethods
     * returns them in.
     */
    private static void call(String name, List<String> args) throws Exception {
        for (Method method : UnityPlayerActivity.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    String arg = args.get(i);
                    // Only int and boolean parameters are converted. Integer.valueOf throws on
                    // non-numbers, and Boolean.valueOf gives false for anything but "true" in any
                    // case. Every other parameter receives the raw string.
                    values[i] = type == int.class ? Integer.valueOf(arg) : type == boolean.class ? Boolean.valueOf(arg) : arg;
                }
                Object result = method.invoke(null, values);
                // A void method prints done; otherwise the result's string form is printed, which
                // is "null" for a null result.
                System.out.println("  " + name + " -> " + (method.getReturnType() == void.class ? "done" : result));
                return;
            }
        }
        // Reached only when no method matched; the script goes on with the next line.
        System.out.println("  no public static " + name + " with " + args.size() + " arguments");
    }
}
