/*
 * Robolectric tests that launch UnityPlayerActivity and check what it does at launch and the
 * static calls Unity makes. They cover first-launch state and the ad load on the next launch,
 * login reward stars by time away and by network, day checks, sharing and support intents, cache
 * cleanup, failure counting and behaviour events. Each test launches through launch, which keeps
 * the controller so that tearDown can take the activity down and unregister the application from
 * EventBus. Earlier logins are written as epoch seconds a number of hours before now.
 */
package com.alralor.sim.game.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.ads.AdService;
import com.alralor.sim.game.cat.util.Prefs;
import com.alralor.sim.game.cat.util.Utility;
import com.yz.base.util.UserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

import de.greenrobot.event.EventBus;
import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Seconds in an hour, since login and launch times are stored in seconds.
     */
    private static final long HOUR = 3600;
    private ActivityController<UnityPlayerActivity> controller;

    @Before
    public void setUp() {
        // The login is sent once per process; each test here stands for a new process.
        ReflectionHelpers.setStaticField(BaseLoginActivity.class, "isSentLogin", false);
        // LOADED is static and collects loaded slots, so it is emptied here so that each test's ad
        // checks start from nothing.
        AdService.LOADED.clear();
    }

    @After
    public void tearDown() {
        // Runs the destroy steps of the activity launched last; a test that relaunches has already
        // replaced controller.
        controller.pause().stop().destroy();
        // Without this, the application would stay registered on the default bus into the next
        // test.
        EventBus.getDefault().unregister(MyApplication.instance);
    }

    private UnityPlayerActivity launch() {
        // setup drives create, start and resume, so the activity is fully shown before the checks.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        return controller.get();
    }

    // A login recorded by an earlier launch, hours ago.
    private static void loggedInHoursAgo(long hours) {
        // For example, hours 3 writes now minus 10800 seconds.
        UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).recordLogin(System.currentTimeMillis() / 1000 - hours * HOUR);
    }

    @Test
    public void firstLaunchShowsThePlayerAndTheNextLoadsAd5() {
        UnityPlayerActivity first = launch();
        ViewGroup layout = first.findViewById(R.id.unity_player_layout);
        // The Unity player view must be the layout's first child.
        assertSame(first.mUnityPlayer, layout.getChildAt(0));
        // Passes only if the launch wrote first_login as false, because the default read here is
        // true.
        assertFalse(Prefs.getBoolean(first, "first_login", true));
        assertFalse(UnityPlayerActivity.isNextDay());
        // The very first launch loads no ad slot.
        assertTrue(AdService.LOADED.isEmpty());

        controller.pause().stop().destroy();
        ReflectionHelpers.setStaticField(BaseLoginActivity.class, "isSentLogin", false);
        launch();
        // The second launch makes exactly one load, of slot 5.
        assertEquals(Collections.singletonList(5), AdService.LOADED);
    }

    @Test
    public void loginRewardAfterTwoHoursAwayOnlineAndNotTwiceInTenMinutes() {
        loggedInHoursAgo(3);
        UnityPlayerActivity activity = launch();
        int stars = UnityPlayerActivity.getLoginRewardStars();
        // Three hours away gives 1 or 2 stars; this test does not fix which.
        assertTrue(stars == 1 || stars == 2);

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current network info is kept so that it can be restored after the offline check.
        NetworkInfo online = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        // With no active network, the reward is 0.
        assertEquals(0, UnityPlayerActivity.getLoginRewardStars());
        network.setActiveNetworkInfo(online);

        UnityPlayerActivity.recordWelcomeBack();
        // Asking again right after recordWelcomeBack gives 0.
        assertEquals(0, UnityPlayerActivity.getLoginRewardStars());
    }

    @Test
    public void nextDayAndSecondDay() {
        // 48 hours back falls on an earlier calendar day, so isNextDay is true.
        loggedInHoursAgo(48);
        UnityPlayerActivity activity = launch();
        assertTrue(UnityPlayerActivity.isNextDay());

        Prefs.putLong(activity, "first_launch_time", System.currentTimeMillis() / 1000 - 30 * HOUR);
        // A first launch 30 hours ago counts as the second day; 50 hours ago, below, does not.
        assertTrue(UnityPlayerActivity.isSecondDay());
        Prefs.putLong(activity, "first_launch_time", System.currentTimeMillis() / 1000 - 50 * HOUR);
        assertFalse(UnityPlayerActivity.isSecondDay());
    }

    @Test
    public void sharingAndSupportStartTheirIntents() {
        UnityPlayerActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        UnityPlayerActivity.shareImg(new File(activity.getFilesDir(), "missing.png").getPath());
        // A path to a file that does not exist starts no activity.
        assertNull(shadow.getNextStartedActivity());

        UnityPlayerActivity.sendFeedback();
        Intent mail = shadow.getNextStartedActivity();
        // The feedback mail is an ACTION_SENDTO intent with a mailto Uri.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        UnityPlayerActivity.openFAQ();
        assertEquals("http://www.game-support.example/faq", shadow.getNextStartedActivity().getDataString());
        UnityPlayerActivity.shareApp();
        // shareApp starts a chooser, and the wrapped EXTRA_INTENT is the ACTION_SEND.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    @Test
    public void clearVideoCacheFileEmptiesTheCacheOnly() throws Exception {
        launch();
        File video = new File(UnityPlayerActivity.getVideoSavePath(), "v.mp4");
        File cached = new File(UnityPlayerActivity.getImageCachePath(), "c.png");
        File saved = new File(UnityPlayerActivity.getPassedImageSavePath(), "p.png");
        // createNewFile needs the parent folder to exist, so this also checks that the path
        // getters made their folders.
        assertTrue(video.createNewFile() && cached.createNewFile() && saved.createNewFile());

        UnityPlayerActivity.clearVideoCacheFile();
        // Runs any work the call posted to the main looper before the files are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists() || cached.exists());
        // The saved level image is left in place.
        assertTrue(saved.exists());
    }

    @Test
    public void failuresCountOnlyOnTheHighestPassedLevel() {
        UnityPlayerActivity activity = launch();
        UnityPlayerActivity.recordMaxPassedLevel(7);
        UnityPlayerActivity.recordCurLevelFailureTimes(7);
        UnityPlayerActivity.recordCurLevelFailureTimes(6);
        UnityPlayerActivity.recordCurLevelFailureTimes(7);
        // Failures count only for level 7, the highest passed level, so the call for 6 is not
        // counted and the total is 2.
        assertEquals(2, Utility.getCurLevelFailureTimes(activity));
    }

    @Test
    public void videoViewCountIsRecordedAndSent() throws Exception {
        // A local game server collects the posted events in EVENTS.
        GameServer.start();
        UnityPlayerActivity activity = launch();
        UnityPlayerActivity.recordVideoViewCount(7);
        assertEquals("7", Prefs.getString(activity, "behavior_3"));
        // Events are sent on the analytics thread, so the test polls up to 100 times at 50 ms,
        // about 5 s, for the clickVideo event.
        for (int i = 0; i < 100 && GameServer.EVENTS.stream().noneMatch(e -> "clickVideo".equals(e.get("action"))); i++) {
            Thread.sleep(50);
        }
        GameServer.stop();
        // The behaviour event carries the count as its label.
        assertTrue(GameServer.EVENTS.stream().anyMatch(e -> "act_behavior".equals(e.get("category")) && "7".equals(e.get("label"))));
    }
}
