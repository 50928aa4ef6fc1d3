/*
 * Checks the in-app purchase flow end to end. Each test launches UnityPlayerActivity, arms the
 * BillingClient test double with payNextPurchase, and calls a static purchase method as Unity
 * would. It then polls UnityPlayer.MESSAGES for the answers sent to PaymentController(Clone) and
 * reads iap_pack_count from the player prefs. All of this is static state shared between tests, so
 * setUp clears the messages and tearDown destroys the activity, unregisters the application from
 * EventBus, resets billing and verification, and stops the game server.
 */
package com.alralor.sim.game.cat.billing;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alralor.sim.game.cat.MyApplication;
import com.alralor.sim.game.cat.UnityPlayerActivity;
import com.android.billingclient.api.BillingClient;
import com.calvidor.sdk.WrapperConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Has no closing parenthesis; tests append the product id and ")", as in SUCCESS +
     * "remove_ads)".
     */
    private static final String SUCCESS = "PaymentController(Clone).PaymentSuccess(";
    private static final String FAILURE = "PaymentController(Clone).PaymentFailure()";
    private ActivityController<UnityPlayerActivity> controller;

    @Before
    public void setUp() {
        // MESSAGES is static, so without this, answers from earlier tests would be counted again.
        UnityPlayer.MESSAGES.clear();
    }

    @After
    public void tearDown() {
        // Every test must have set controller by now, through launch() or by building it directly.
        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(MyApplication.instance);
        BillingClient.reset();
        UnityPlayerActivity.sVerifyEnabled = false;
        GameServer.stop();
    }

    // setup() runs the posted work, so billing is ready after it.
    private void launch() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private void relaunch() {
        controller.pause().stop().destroy();
        launch();
    }

    private static int packCount() {
        // Reads 0 when no purchase has ever written the key.
        return MyApplication.instance.getPlayerPrefs().getInt("iap_pack_count", 0);
    }

    // What Unity heard on "PaymentController(Clone)", once `count` answers came or 5 s passed.
    private static List<String> payments(int count) throws InterruptedException {
        List<String> payments = new ArrayList<>();
        // Up to 100 rounds, 50 ms apart after the first, about 5 s in all. Each round idles the
        // main looper and rebuilds the list from every PaymentController message so far, so
        // results accumulate in arrival order. If fewer than count arrive, whatever did arrive is
        // returned, and the assertion shows it.
        for (int i = 0; i < 100 && payments.size() < count; i++) {
            Thread.sleep(i == 0 ? 0 : 50);
            shadowOf(Looper.getMainLooper()).idle();
            payments.clear();
            for (String message : UnityPlayer.MESSAGES) {
                if (message.startsWith("PaymentController")) {
                    payments.add(message);
                }
            }
        }
        return payments;
    }

    @Test
    public void paidConsumableSucceedsAndAddsItsPackCount() throws Exception {
        launch();
        BillingClient.payNextPurchase();
        UnityPlayerActivity.buyHint("hint_pack_small", "0");
        assertEquals(asList(SUCCESS + "hint_pack_small)"), payments(1));
        assertEquals(1, packCount());
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        launch();
        UnityPlayerActivity.buyGem("gem_pack_small", "0");
        assertEquals(asList(FAILURE), payments(1));
        assertEquals(0, packCount());
    }

    @Test
    public void removeAdsStaysUnlockedOnTheNextLaunch() throws Exception {
        launch();
        BillingClient.payNextPurchase();
        UnityPlayerActivity.payRemoveAds("0");
        assertEquals(asList(SUCCESS + "remove_ads)"), payments(1));
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());

        // The store's account is empty now: the unlock comes from the app's own record.
        BillingClient.reset();
        relaunch();
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());
    }

    @Test
    public void beforeBillingIsReadyAPurchaseFailsAndThenPricesArrive() throws Exception {
        // create() alone leaves billing setup unrun, so the purchase fails. payments() then idles
        // the looper, which runs that setup, so the price is null before it and $2.99 after.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        BillingClient.payNextPurchase();
        UnityPlayerActivity.payShopSuperiorBundle("0");
        assertNull(UnityPlayerActivity.getSkuPrice("remove_ads"));
        assertEquals(asList(FAILURE), payments(1));
        assertEquals("$2.99", UnityPlayerActivity.getSkuPrice("remove_ads"));
    }

    @Test
    public void verifiedTokenSucceedsAndItsReplayIsCheating() throws Exception {
        GameServer.start();
        launch();
        BillingClient.payNextPurchase();
        UnityPlayerActivity.payRemoveAds("1");
        assertEquals(asList(SUCCESS + "remove_ads)"), payments(1));

        // The account's purchase comes back on the next launch, and its token is sent again.
        relaunch();
        // MESSAGES is not cleared by relaunch, so index 0 is the first success and index 1 is the
        // answer to the replayed token.
        assertEquals(FAILURE, payments(2).get(1));
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());

        // After cheating, no answer counts as a failure.
        GameServer.stop();
        BillingClient.payNextPurchase();
        UnityPlayerActivity.buyHint("hint_pack_large", "1");
        // Index 2 is the hint purchase's answer, after the two earlier ones.
        assertEquals(FAILURE, payments(3).get(2));
        // remove_ads alone was counted
        assertEquals(1, packCount());
    }

    @Test
    public void withNoAnswerAStoreOrderIsGranted() throws Exception {
        int closedPort;
        // The socket binds a free port and is closed at the end of the try, so nothing listens
        // there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The app's server host now points at that closed port, so requests get no answer.
        System.setProperty(WrapperConfig.SERVER_HOST, "http://127.0.0.1:" + closedPort);
        launch();
        BillingClient.payNextPurchase();
        UnityPlayerActivity.buyHint("hint_pack_small", "1");
        assertEquals(asList(SUCCESS + "hint_pack_small)"), payments(1));
        assertEquals(1, packCount());
    }
}
