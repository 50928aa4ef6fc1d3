/*
 * Tests the notification rules of UserNotificationManager and the trigger SDK. Each test sets
 * prefs to build a scenario, then either sends a screen-on broadcast and looks at notification id
 * 10001, or calls the rule methods directly. The broadcast drives the triggers and the
 * notification shown. setUp and tearDown reset shared static state: UnityPlayerActivity flags,
 * Unity messages, the EventBus registration, the GameServer and the default time zone that setHour
 * changes.
 */
package com.alralor.sim.game.cat.notification;

import static com.alralor.sim.game.cat.notification.UserNotificationManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.alralor.sim.game.cat.MyApplication;
import com.alralor.sim.game.cat.UnityPlayerActivity;
import com.alralor.sim.game.cat.config.LevelConfig;
import com.alralor.sim.game.cat.event.LevelUpdateEvent;
import com.alralor.sim.game.cat.trigger.GplStatusReceiver;
import com.alralor.sim.game.cat.util.Prefs;
import com.unity3d.player.UnityPlayer;
import com.yz.trigger.Trigger;
import com.yz.trigger.TriggerEvent;
import com.yz.trigger.TriggerManager;
import com.yz.trigger.base.impl.DailyIdleTrigger;
import com.yz.trigger.base.impl.LongIdleTrigger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;
import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * MIN is 60,000 ms and HOUR is 3,600,000 ms.
     */
    private static final long MIN = 60 * 1000L, HOUR = 60 * MIN;
    /**
     * Saved so tearDown can undo setHour's change to the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * JUnit makes a new instance for each test, so each test gets its own now; pref times are set
     * relative to it.
     */
    private final long now = System.currentTimeMillis();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UnityPlayerActivity.mIsRunning = false;
        UnityPlayer.MESSAGES.clear();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(MyApplication.instance);
        GameServer.stop();
        TimeZone.setDefault(zone);
        UnityPlayerActivity.mIsRunning = false;
        UnityPlayerActivity.mIsNtfId = 0;
    }

    private Notification shown() {
        // Every notification these tests check is looked up under id 10001; the result is null
        // when none was posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10001);
    }

    private Notification screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Advances the paused looper clock by 4 s so delayed work after the broadcast runs before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shown();
    }

    // The SDK holds a trigger back for its interval once it reported onShown.
    private boolean heldBack(Trigger trigger) {
        // True when the SDK refuses a fresh screen-on event for this trigger.
        return !TriggerManager.getInstance(app).shouldTrigger(trigger, new TriggerEvent(Intent.ACTION_SCREEN_ON));
    }

    @Test
    public void screenOnShowsCatBoxAndReportsShown() {
        Prefs.putLong(app, "last_play_time", now);
        assertEquals("Box_notify", screenOn().getChannelId());
        assertTrue(Prefs.getLong(app, "last_notify_show_time") >= now);
        assertTrue(heldBack(new GplStatusReceiver(app)));
    }

    @Test
    public void screenOnWithNotificationsOffReportsSkipped() {
        Prefs.putBoolean(app, "is_notification_on", false);
        assertNull(screenOn());
        // Skipped rather than shown, so the trigger is not held back.
        assertFalse(heldBack(new GplStatusReceiver(app)));
    }

    @Test
    public void hintVideoEventShowsLevelHint() {
        Prefs.putInt(app, "max_passed_level", 25);
        Prefs.putString(app, "max_passed_level_name", "Yarn Tower");
        Prefs.putInt(app, "level_failure_times", 3);
        // Level 25, three failures and 3 hours idle lead to a hint notification naming that level.
        Prefs.putLong(app, "last_play_time", now - 3 * HOUR);
        Notification n = screenOn();
        assertEquals("Hint_notify", n.getChannelId());
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("Yarn Tower"));
        // The hinted level is stored, and intervalAndLevelLimits shows that the same level then
        // gets no second hint.
        assertEquals(25, Prefs.getInt(app, "last_hint_notify_level", 0));
        assertTrue(heldBack(new LongIdleTrigger(app)));
    }

    @Test
    public void idleEventShowsPuzzle() {
        assertEquals("Puzzle_notify", screenOn().getChannelId());
        assertTrue(heldBack(new DailyIdleTrigger(app)));
    }

    @Test
    public void levelUpdateOnlyFrom10To22() throws Exception {
        // 3 o'clock is outside the 10 to 22 window, so the update event shows nothing.
        setHour(3);
        EventBus.getDefault().post(new LevelUpdateEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shown());
        // the server has more levels than the player's max_level
        GameServer.start();
        setHour(12);
        LevelConfig.update();
        // Up to 100 rounds of 50 ms real time, each advancing the looper by 1 s, while the level
        // config is fetched and the notification posted.
        for (int i = 0; i < 100 && shown() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // posted in a channel that exists, so API 26+ shows it
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(shown().getChannelId()));
        assertTrue(isLevelUpdate(app));
        assertEquals(2, LevelConfig.getLowRetryTimesOnSkipLevel());
    }

    private static void setHour(int hour) {
        // Finds the zone whose local hour is the wanted one. Example: wanted 12 at 20 UTC gives
        // (12 - 20 + 24) % 24 = 16. That is above 12, so it becomes -8, GMT-8, where it is 12
        // o'clock. Keeping offsets between -11 and +12 keeps the GMT ids valid; minutes stay as in
        // UTC.
        int offset = (hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
    }

    @Test
    public void reUpdateEventTellsUnity() {
        screenOn();
        assertTrue(UnityPlayer.MESSAGES.contains("AdBridge(Clone).OnReUpdate()"));
    }

    @Test
    public void tapOpensGameLogsClickAndRestoresProbability() throws Exception {
        GameServer.start();
        CatBoxNotification.show(app);
        // The intent the tap would send, taken from the notification's PendingIntent.
        Intent tap = shadowOf(shown().contentIntent).getSavedIntent();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class, tap).setup();
        assertTrue(UnityPlayerActivity.isFromBoxNotify());
        awaitEvent("notify_box");
        // Lowered here and expected back at 1 once the game is opened from the next notification
        // intent.
        reduceProbability(app, "notif_challenge_probability");
        game.newIntent(UnityPlayerActivity.createIntentFromNtf(app, 1007));
        assertEquals(1f, Prefs.getFloat(app, "notif_challenge_probability", 0f), 0f);
        awaitEvent("notify_daily_challenge");
    }

    private static void awaitEvent(String category) throws InterruptedException {
        // Polls the server's recorded events about every 50 ms for up to 5 s, and fails with the
        // category if no click came.
        for (int i = 0; i < 100; i++) {
            for (Map<String, String> event : GameServer.EVENTS) {
                if (category.equals(event.get("category")) && "click".equals(event.get("action"))) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("no click of " + category);
    }

    @Test
    public void intervalAndLevelLimits() {
        // 29 minutes since the last notification is too soon and 31 is enough, so the limit lies
        // between them.
        Prefs.putLong(app, "last_notify_show_time", now - 29 * MIN);
        assertFalse(isIntervalSatisfied(app));
        Prefs.putLong(app, "last_notify_show_time", now - 31 * MIN);
        assertTrue(isIntervalSatisfied(app));
        Prefs.putInt(app, "level_failure_times", 3);
        Prefs.putLong(app, "last_play_time", now - 25 * HOUR);
        // With three failures and 25 hours idle, level 19 gets no hint video and level 20 does.
        Prefs.putInt(app, "max_passed_level", 19);
        assertFalse(shouldShowHintVideoNotification(app, false));
        Prefs.putInt(app, "max_passed_level", 20);
        assertTrue(shouldShowHintVideoNotification(app, false));
        Prefs.putInt(app, "last_hint_notify_level", 20);
        assertFalse(shouldShowHintVideoNotification(app, false));
        // The stick man notification is allowed at level 20 but not at 51.
        assertTrue(shouldShowStickManNotify(app, false));
        Prefs.putInt(app, "max_passed_level", 51);
        assertFalse(shouldShowStickManNotify(app, false));
    }

    @Test
    public void probabilityRules() {
        Prefs.putFloat(app, "notif_reward_probability", 0.12f);
        reduceProbability(app, "notif_reward_probability");
        // One reduction takes 0.12 to 0.1.
        assertEquals(0.1f, Prefs.getFloat(app, "notif_reward_probability", 0f), 1e-6f);
        // each key is reduced from its own value
        reduceProbability(app, "notif_challenge_probability");
        assertEquals(0.7f, Prefs.getFloat(app, "notif_challenge_probability", 0f), 1e-6f);
        Prefs.putLong(app, "last_play_time", now - 25 * HOUR);
        Prefs.putInt(app, "last_reward_type", 1);
        Prefs.putInt(app, "show_reward_notification_count", 4);
        Prefs.putFloat(app, "notif_reward_probability", 0f);
        // A zero probability gives -1; after it is restored, the same prefs give reward type 2.
        assertEquals(-1, getRewardType(app, false));
        restoreProbability(app, "notif_reward_probability");
        assertEquals(2, getRewardType(app, false));
    }

    @Test
    public void challengeBranches() {
        Prefs.putLong(app, "last_play_time", now);
        Prefs.putBoolean(app, "is_show_challenge_notify", true);
        // The challenge notification needs a level above 40 and, with the challenge open, more
        // than 48 hours since the last challenge play; 47 hours fails and 49 passes.
        Prefs.putInt(app, "max_passed_level", 40);
        assertFalse(shouldShowChallengeNotification(app, false));
        Prefs.putInt(app, "max_passed_level", 41);
        assertTrue(shouldShowChallengeNotification(app, false));
        Prefs.putBoolean(app, "is_show_challenge_notify", false);
        assertFalse(shouldShowChallengeNotification(app, false));
        Prefs.putBoolean(app, "is_open_challenge", true);
        Prefs.putLong(app, "last_play_challenge_time", now - 47 * HOUR);
        assertFalse(shouldShowChallengeNotification(app, false));
        Prefs.putLong(app, "last_play_challenge_time", now - 49 * HOUR);
        assertTrue(shouldShowChallengeNotification(app, false));
        Prefs.putFloat(app, "notif_challenge_probability", 0f);
        assertFalse(shouldShowChallengeNotification(app, false));
        restoreProbability(app, "notif_challenge_probability");
        Prefs.putBoolean(app, "is_pass_all_challenge_level", true);
        // Passing every challenge level turns it off, even with the probability restored.
        assertFalse(shouldShowChallengeNotification(app, false));
    }
}
