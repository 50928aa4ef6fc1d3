/*
 * Robolectric tests of the activity's server jobs against a local GameServer: the config fetch
 * reached through UnityPlayerActivity.getConfigString and the gift code check reached through
 * verifyGiftCode. Each test starts the server and builds the activity in setUp. It then runs the
 * queued AsyncTasks with awaitTasks before checking either the activity's mConfigString or the
 * messages that the UnityPlayer stub recorded. tearDown stops the server and clears the activity's
 * statics and the application's bus registration, so the next test does not see this test's
 * activity.
 */
package com.alralor.sim.game.cat.service;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.alralor.sim.game.cat.MyApplication;
import com.alralor.sim.game.cat.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import de.greenrobot.event.EventBus;
import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @Before
    public void setUp() {
        GameServer.start();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // MESSAGES is a static list, so it still holds messages from earlier tests and from the
        // activity's own startup; clearing it leaves only this test's messages for the assertions.
        UnityPlayer.MESSAGES.clear();
    }

    @After
    public void tearDown() {
        GameServer.stop();
        // These statics would otherwise still point at this test's activity, and its running
        // state, in the next test.
        UnityPlayerActivity.sPlayerActivity = null;
        UnityPlayerActivity.mIsRunning = false;
        // The default EventBus is process-wide and outlives the test, so this test's application
        // is removed from it here.
        EventBus.getDefault().unregister(MyApplication.instance);
    }

    /** Waits for the AsyncTasks queued so far, then runs their onPostExecute. */
    private static void awaitTasks() throws InterruptedException {
        // The serial executor runs tasks one at a time in order, so this runnable counts down only
        // after every task queued before it with execute() has finished its background work.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The 20-second cap makes a hung server call fail the test instead of blocking the run.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Background results reach the activity only when the main looper runs the onPostExecute
        // callbacks that are waiting on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String getConfig(String upg, String cachedFlag) {
        // Only upg and the cached flag vary between the tests; every other argument stays fixed,
        // so calls differ in nothing else.
        return UnityPlayerActivity.getConfigString(upg, "12", "0", "3", "60", "1", "1", "0", "0", "11", cachedFlag);
    }

    @Test
    public void configIsNullUntilFetchedThenTheServersConfig() throws Exception {
        // Nothing has been fetched yet, so this first call returns null; it also queues the fetch
        // that awaitTasks then completes.
        assertNull(getConfig("1", "0"));
        awaitTasks();
        // The expected value is the config object from the same file, written out as JSONObject
        // text, to compare with what getConfigString returns after the fetch.
        String held = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/gameserver/config.json")), UTF_8))
                .getJSONObject("config").toString();
        assertEquals(held, getConfig("1", "0"));
    }

    @Test
    public void noAnswerOrResultZeroLeavesConfigUnchanged() throws Exception {
        UnityPlayerActivity activity = UnityPlayerActivity.sPlayerActivity;
        // A known config is seeded so that any overwrite by a failed fetch would show.
        activity.mConfigString = "{\"kept\":1}";
        // no answer at all
        GameServer.stop();
        getConfig("1", "1");
        awaitTasks();
        assertEquals("{\"kept\":1}", activity.mConfigString);
        GameServer.start();
        // no upg: the server answers "result" 0
        getConfig(null, "1");
        awaitTasks();
        assertEquals("{\"kept\":1}", activity.mConfigString);
        // each answer ended its fetch, so a new one may start
        getConfig("1", "1");
        awaitTasks();
        // ad_interval_seconds is a key of the served config, so finding it shows that this third
        // fetch ran and replaced the seeded value.
        assertTrue(activity.mConfigString.contains("ad_interval_seconds"));
    }

    @Test
    public void giftCodeIsGoodOnceAndAnErrorWithoutServer() throws Exception {
        // The same code is checked three times: it is first accepted with a reward, then refused
        // as used, and then, with the server stopped, the check ends in the error callback with no
        // argument.
        UnityPlayerActivity.verifyGiftCode("CATLOVER");
        awaitTasks();
        UnityPlayerActivity.verifyGiftCode("CATLOVER");
        awaitTasks();
        GameServer.stop();
        UnityPlayerActivity.verifyGiftCode("CATLOVER");
        awaitTasks();
        // Only messages to GameMaster(Clone) are compared, because the activity may send other
        // messages to Unity in the meantime.
        assertEquals(Arrays.asList(
                "GameMaster(Clone).OnGiftCodeVerificationCallback({\"code\":\"CATLOVER\",\"result\":1,\"reward\":{\"gem\":50}})",
                "GameMaster(Clone).OnGiftCodeVerificationCallback({\"code\":\"CATLOVER\",\"result\":0,\"error\":\"used\"})",
                "GameMaster(Clone).OnGiftCodeVerificationError()"),
                UnityPlayer.MESSAGES.stream().filter(m -> m.startsWith("GameMaster")).collect(Collectors.toList()));
    }
}
