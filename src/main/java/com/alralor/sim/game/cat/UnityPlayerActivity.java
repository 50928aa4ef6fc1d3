/*
 * Hosts the Unity game view inside an Android activity and exposes many static methods that the
 * game side calls through the shared sPlayerActivity reference. onCreate adds a UnityPlayer to the
 * layout, restores purchase flags from player prefs, builds the BillingManager with a
 * PurchaseHandler, and records launch statistics. Lifecycle, key, touch and motion events are
 * passed on to the UnityPlayer. Purchases go through purchase(), which starts a billing flow only
 * after notifyBillingManagerReady has set the ready flag; a successful SKU updates persisted
 * unlock flags and a pack counter. Background tasks fetch remote config, check gift codes and
 * verify purchases, and report back through fields or UnitySendMessage.
 */
package com.alralor.sim.game.cat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.alralor.sim.game.cat.adbridge.LevelBridge;
import com.alralor.sim.game.cat.adbridge.UnityAdBridge;
import com.alralor.sim.game.cat.analytics.AnalyticsHelper;
import com.alralor.sim.game.cat.analytics.FirebaseAnalyticsHelper;
import com.alralor.sim.game.cat.behavior.BehaviorLogger;
import com.alralor.sim.game.cat.billing.BillingProducts;
import com.alralor.sim.game.cat.billing.manager.BillingCallback;
import com.alralor.sim.game.cat.billing.manager.BillingManager;
import com.alralor.sim.game.cat.config.LevelConfig;
import com.alralor.sim.game.cat.proto.CatMessages;
import com.alralor.sim.game.cat.notification.UserNotificationManager;
import com.alralor.sim.game.cat.notification.reward.RewardNotifyHelper;
import com.alralor.sim.game.cat.service.ConfigService;
import com.alralor.sim.game.cat.service.GiftCodeService;
import com.alralor.sim.game.cat.service.IapVerifyService;
import com.alralor.sim.game.cat.util.AppEventsUtil;
import com.alralor.sim.game.cat.util.Prefs;
import com.alralor.sim.game.cat.util.RateHelper;
import com.alralor.sim.game.cat.util.Utility;
import com.unity3d.player.UnityPlayer;
import com.yz.base.util.BaseAsyncTask;
import com.yz.base.util.DeviceUtils;
import com.yz.base.util.UserInfoManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BillingCallback lets the BillingManager created in onCreate report readiness and successful
 * purchases back here. The newest instance is stored in sPlayerActivity in onCreate and cleared in
 * onDestroy, and every static bridge method reads that field.
 */
public class UnityPlayerActivity extends BaseLoginActivity implements BillingCallback {

    /**
     * Intent extra key for the notification category. handleIntent copies its value into mIsNtfId,
     * and the is...Notify checks compare against that copy.
     */
    public static final String EXTRA_NOTIFICATION_CATEGORY = "NOTIFICATION_CATEGORY";

    public static final String EXTRA_FROM_NTF = "from_notification";
    /**
     * Delay in milliseconds before the verify handler fires a timeout for a pending purchase
     * verification; 5000 means five seconds.
     */
    private static final int REQ_VERIFY_IAP_TIMEOUT = 5000;
    /**
     * The what-code of the delayed timeout message. verifyIap posts it, and the verification task
     * removes it once it finishes.
     */
    private static final int MSG_VERIFY_IAP_TIMEOUT = 1;

    // import from notification for statistics
    public static boolean mIsFromNtf = false;
    /**
     * True between onResume and onPause, false otherwise.
     */
    public static boolean mIsRunning = false;
    /**
     * Holds the last notification category read from a launch intent. handleIntent assigns it only
     * inside the from-notification branch, so an intent that did not come from a notification
     * leaves the old value in place.
     */
    public static int mIsNtfId;
    // whether enable verify iap purchases
    public static boolean sVerifyEnabled = false;
    /**
     * getLevelFromGamePlayNotify returns this value; the code here only reads it.
     */
    public static int mRecommendGameplayLevel;
    /**
     * getLevelFromVideoLikeNotify returns this value; the code here only reads it.
     */
    public static int mVideoLikeRecommendLevel;
    public static String mCurLevelTopPlayList;
    public static int mCurLevelForTopPlay;
    /**
     * Selects the tag that RewardNotifyHelper.getRewardTag returns. The tag is used both for the
     * reward-notification click event and by getRewardNotifyTag.
     */
    public static int mRewardType;
    /**
     * Set in onCreate and cleared in onDestroy. Static methods dereference it directly, so they
     * depend on an activity existing when they are called.
     */
    public static UnityPlayerActivity sPlayerActivity;
    public AppEventsLogger mEventLogger;
    /**
     * Created in onCreate and driven by every lifecycle and input override below.
     */
    protected UnityPlayer mUnityPlayer;
    private View hiddenView;
    /**
     * Receives billing updates from the BillingManager. purchase() also calls it directly, to mark
     * a purchase as pending or to report an immediate failure.
     */
    public PurchaseHandler mBillingUpdater;
    /**
     * Set to null in onDestroy, so each billing helper checks it before use.
     */
    public BillingManager mBillingManager;
    /**
     * Set before a loadConfig task is queued and cleared in its onPostExecute, so getConfigString
     * starts at most one config request at a time.
     */
    private boolean mLoadingConfig = false;
    /**
     * In-memory copy of the "iap_remove_ads_purchased" player pref. onCreate loads it,
     * saveRemoveAds sets it, and getRemoveAdsUnlocked returns it.
     */
    private boolean mRemoveAdsPurchased;
    /**
     * In-memory copy of the "iap_superior_bundle_purchased" player pref. onCreate loads it,
     * saveSuperiorBundlePurchased sets it, and isSuperiorBundleUnlocked returns it.
     */
    private boolean mSuperiorBundlePurchased;
    // the billing manager is ready when init succeeds
    private boolean mBillingManagerIsReady;
    // SKU Details
    private HashMap<String, SkuDetails> mSkuPrices;
    /**
     * The remote "config" object as JSON text. It stays null until a loadConfig response with
     * result 1 arrives, and getConfigString returns it unchanged.
     */
    public String mConfigString = null;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the activity. On the timeout message it passes the token from msg.obj to the
     * waiting listener. Returning false lets Handler.handleMessage run as well, and that method
     * does nothing by default.
     */
    private Handler mVerifyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VERIFY_IAP_TIMEOUT:
                    // Once the verification task delivers a result it clears mVerifyListener and
                    // removes this message. So the timeout normally reaches a listener only when
                    // the server has not answered within REQ_VERIFY_IAP_TIMEOUT.
                    if (mVerifyListener != null) {
                        mVerifyListener.onTimeout((String) msg.obj);
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Callback of the purchase verification that is currently waiting. verifyIap sets it, and the
     * timeout handler reads it.
     */
    private PurchaseHandler.VerifyCallback mVerifyListener;


    /**
     * Builds the intent that notifications use to open this activity; handleIntent reads both
     * extras back. FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a context
     * that is not an activity.
     */
    public static Intent createIntentFromNtf(Context context, int notificationCategory) {
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        intent.putExtra(EXTRA_FROM_NTF, true);
        intent.putExtra(EXTRA_NOTIFICATION_CATEGORY, notificationCategory);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        // Window features must be requested before content is added. setContentView comes later in
        // this method, so the no-title request takes effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstance);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // Assigned before handleIntent and the launch bookkeeping below, because those steps and
        // the static helpers read sPlayerActivity.
        sPlayerActivity = this;
        mEventLogger = AppEventsLogger.newLogger(this);
        // import from notification for statistics
        handleIntent(getIntent(), false);

        // The player is created with this activity and added as a child of the layout's
        // FrameLayout. The same layout is kept in hiddenView so performHapticFeedback has a view
        // to vibrate through.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(R.layout.unity_activity);
        FrameLayout layout = findViewById(R.id.unity_player_layout);
        hiddenView = layout;
        layout.addView(mUnityPlayer);

        // Gives the Unity view focus so key events reach it first.
        mUnityPlayer.requestFocus();

        // billing init
        mRemoveAdsPurchased = MyApplication.instance.getPlayerPrefs().getBoolean("iap_remove_ads_purchased", false);
        // The unlock flags come from persisted prefs, so purchased items count as unlocked before
        // the billing client has reported any purchases.
        mSuperiorBundlePurchased = MyApplication.instance.getPlayerPrefs().getBoolean("iap_superior_bundle_purchased", false);
        mBillingUpdater = new PurchaseHandler(this);
        // The BillingManager gets the PurchaseHandler as its update listener. Readiness arrives
        // later through notifyBillingManagerReady, and until then purchase() fails at once.
        mBillingManager = new BillingManager(this, mBillingUpdater);
        queryUserTag(true);


        //iap count
        int iapCount = MyApplication.instance.getPlayerPrefs().getInt("iap_pack_count", 0);
        // The launch event carries the total pack count that onPurchaseSuccess has accumulated so
        // far.
        AnalyticsHelper.sendRealTimeEvents("launch", String.valueOf(iapCount), "");

        loadLoginReward();
        // The install time is written in seconds, and only when the stored value reads as 0, so
        // later launches do not overwrite it.
        if (Prefs.getLong(sPlayerActivity, "first_time_install_launcher") == 0) {
            Prefs.putLong(sPlayerActivity, "first_time_install_launcher", System.currentTimeMillis() / 1000);
        }
        // Both notification switches are turned back on at every launch.
        Prefs.putBoolean(this, "enable_show_ink_notify", true);
        Prefs.putBoolean(this, "enable_show_login_reward_notify", true);
        //facebook statistic
        logAppEventActive();
        FirebaseAnalyticsHelper.getInstance(this);
        // level config
        LevelConfig.init();
        LevelConfig.update();
    }

    /**
     * On the first launch this only clears the "first_login" flag. On every later launch it asks
     * UnityAdBridge to load ad 5 and evaluates the login reward.
     */
    private void loadLoginReward() {
        boolean isFirstLogin = Prefs.getBoolean(this, "first_login", true);
        if(!isFirstLogin) {
            UnityAdBridge.loadAd(5);
            boolean enabledReward = getLoginRewardStars(true) > 0;
            if (enabledReward) {

            }
        }
        if(isFirstLogin) {
            Prefs.putBoolean(this, "first_login", false);
        }
    }

    public static int getLoginRewardStars() {
        return getLoginRewardStars(false);
    }

    /**
     * Returns 0 unless three things hold: the network is up, the last login is more than two hours
     * old or was never recorded, and the last reward is more than ten minutes old. In that case it
     * returns a random 1 or 2. The last login time is stored in seconds and multiplied by 1000.
     * For example, a login 3 hours ago gives 10,800,000 ms, which is more than 7,200,000, so the
     * check passes.
     */
    public static int getLoginRewardStars(boolean onlyCheckBillingStatus) {
        int starNum = 0;
        if (DeviceUtils.isNetworkAvailable(sPlayerActivity)) {
            long lastLoginTime = UserInfoManager.getInstance(sPlayerActivity).getLastLoginTime();
            // more than 2 hours since the last login, or no login recorded
            if((System.currentTimeMillis() - lastLoginTime * 1000) > 2*60 * 60 * 1000 || lastLoginTime <= 0) {
                // at most one reward every 10 minutes
                long lastRewardTime = Prefs.getLong(sPlayerActivity, "last_login_reward");
                // The reward time is in milliseconds and is written by recordWelcomeBack. A reward
                // 9 minutes ago gives 540,000 ms, which is not more than 600,000, so the result
                // stays 0 stars.
                boolean moreThanTenMins = (System.currentTimeMillis() - lastRewardTime) > 10 * 60 * 1000;
                if (moreThanTenMins) {
                    Random random = new Random();
                    // nextInt(2) yields 0 or 1, so the reward is 1 or 2 stars.
                    starNum = random.nextInt(2) + 1;
                }
            }
        }
        return starNum;
    }

    /**
     * Starts the ten-minute window that getLoginRewardStars checks.
     */
    public static void recordWelcomeBack() {
        Prefs.putLong(sPlayerActivity, "last_login_reward", System.currentTimeMillis());
    }

    @Override protected void onDestroy()
    {
        // Static state is reset and sPlayerActivity cleared before Unity quits, so static calls
        // made after this point no longer reach this instance.
        mIsFromNtf = false;
        sPlayerActivity = null;
        mUnityPlayer.quit();
        // Destroying the manager and nulling the field makes the null checks in onResume,
        // querySkuDetails and queryPurchases skip billing work.
        if (mBillingManager != null) {
            mBillingManager.destroy();
            mBillingManager = null;
        }

        LevelBridge.destroy();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        // Unity is paused after the framework's onPause has run.
        mUnityPlayer.pause();
        mIsRunning = false;
        // Stores the last play time in milliseconds, unlike the seconds used for the first-launch
        // values.
        Prefs.putLong(sPlayerActivity, "last_play_time", System.currentTimeMillis());
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        // for the billing
        if(mBillingManager != null && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.OK)
        {
            // Purchases are re-queried on each resume, but only while the billing client last
            // reported OK. A NullPointerException from the manager is caught and printed so that
            // resuming goes on.
            try {
                mBillingManager.queryPurchases();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Unity resumes after the purchase refresh has been started.
        mUnityPlayer.resume();
        mIsRunning = true;
        queryUserTag(false);
    }

    // Notify Unity of the configuration change.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE key events go straight to Unity. All others take the normal dispatch
        // path, which reaches the onKeyDown and onKeyUp overrides below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each of these overrides returns Unity's handled flag instead of the activity's default
     * handling.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)        { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)      { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)             { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)     { return mUnityPlayer.injectEvent(event); }

    /**
     * Runs when the activity is already alive and a new notification intent arrives, so click
     * statistics are recorded for relaunches too.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // import from notification for statistics
        handleIntent(intent, true);
    }

    /**
     * Reassigns mIsFromNtf from the extra on every intent, so an intent without the extra resets
     * it to false. For a notification intent it stores the category and logs the matching click
     * event. Categories without a case only update mIsNtfId. Example: createIntentFromNtf(ctx,
     * 1008) sets mIsFromNtf to true and mIsNtfId to 1008, logs "notify_video_comment"/"click", and
     * makes isVideoLikeNotify return true.
     */
    private void handleIntent(Intent intent, boolean isNewIntent) {
        mIsFromNtf =  intent.getBooleanExtra(EXTRA_FROM_NTF, false);
        if (mIsFromNtf) {
            mIsNtfId = intent.getIntExtra(EXTRA_NOTIFICATION_CATEGORY, 0);

            switch (mIsNtfId) {
                case 1003:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_3star_game_play", "click", "");
                    break;
                case 1002:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_hint_video_new", "click", "");
                    break;
                case 1008:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_video_comment", "click", "");
                    break;
                case 1013:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_super_bundle", "click", "");
                    break;
                case 1004:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_login_reward_coin", "click", "");
                    break;
                case 1011:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_stickman", "click", "");
                    break;
                case 1007:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_daily_challenge", "click", "");
                    // Besides logging the click, this case and the reward case restore a stored
                    // probability through UserNotificationManager under their own keys.
                    UserNotificationManager.restoreProbability(sPlayerActivity, "notif_challenge_probability");
                    break;
                case 1010:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    // The label is the reward tag for whatever mRewardType holds when the click is
                    // handled.
                    AnalyticsHelper.sendRealTimeEvents("notify_daily_reward", "click", RewardNotifyHelper.getRewardTag(mRewardType));
                    UserNotificationManager.restoreProbability(sPlayerActivity, "notif_reward_probability");
                    break;
                case 1014:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_level_update", "click", "");
                    break;
                case 1015:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_box", "click", "");
                    break;
            }
        }
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    @Override
    public void notifyBillingManagerReady() {
        mBillingManagerIsReady = true;
        querySkuDetails();
        queryPurchases();
    }

    @Override
    public void onPurchaseSuccess(final String sku) {
        if (sku != null && sku.equals("remove_ads")) {
            saveRemoveAds();
        }
        if (sku != null && (sku.equals("superior_bundle") || sku.equals("shop_superior_bundle"))) {
            saveSuperiorBundlePurchased();
        }
        SharedPreferences preferences = MyApplication.instance.getPlayerPrefs();
        int packCount = preferences.getInt("iap_pack_count", 0);
        int addCount = BillingProducts.getPackCount(sku);
        packCount += addCount;
        preferences.edit().putInt("iap_pack_count", packCount).apply();
    }

    /**
     * Updates the in-memory flag and the persisted pref together. apply() writes the pref
     * asynchronously.
     */
    public void saveRemoveAds() {
        mRemoveAdsPurchased = true;
        MyApplication.instance.getPlayerPrefs().edit().putBoolean("iap_remove_ads_purchased", true).apply();
    }

    /**
     * Same pattern as saveRemoveAds, for the bundle flag.
     */
    public void saveSuperiorBundlePurchased() {
        mSuperiorBundlePurchased = true;
        MyApplication.instance.getPlayerPrefs().edit().putBoolean("iap_superior_bundle_purchased", true).apply();
    }

    public static void showToast(String msg) {
        // Uses sPlayerActivity as the toast's context.
        Toast.makeText(sPlayerActivity, msg, Toast.LENGTH_SHORT).show();
    }

    public static void recordFirstWin() {

    }

    /**
     * Posts six haptic pulses 30 ms apart, at 30, 60, 90, 120, 150 and 180 ms, through a Handler
     * bound to the caller's looper, so the calling thread needs one. Each runnable reads
     * sPlayerActivity when it runs, not when it is posted.
     */
    public static void performHapticFeedback() {
        if(sPlayerActivity != null && sPlayerActivity.hiddenView != null) {
            int vibrationDuration = 30;
            for (int i = 1; i <= 6; i++) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sPlayerActivity.hiddenView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                    }
                }, i * vibrationDuration);
            }
        }
    }

    /**
     * Each of these checks compares the last stored category. isChallengeNotify and
     * isStickManNotify each accept two categories.
     */
    public static boolean isHintVideoNotify() {
        return mIsNtfId == 1002;
    }

    public static boolean isGamePlayNotify() {
        return mIsNtfId == 1003;
    }

    public static boolean isFromSuperBundleNotify() {
        return mIsNtfId == 1013;
    }

    public static boolean isLoginRewardNotify() {
        return mIsNtfId == 1004;
    }

    public static boolean isChallengeNotify() {
        return (mIsNtfId == 1007) || mIsNtfId == 1009;
    }

    public static boolean isStickManNotify() {
        return (mIsNtfId == 1011) || (mIsNtfId == 1012);
    }

    public static boolean isVideoLikeNotify() {
        return mIsNtfId == 1008;
    }

    public static boolean isFromRewardNotify() {
        return mIsNtfId == 1010;
    }

    public static boolean isFromLevelUpdateNotify() {
        return mIsNtfId == 1014;
    }

    public static boolean isFromBoxNotify() {
        return mIsNtfId == 1015;
    }

    public static int getLevelUpdateCountDown() {
        return UserNotificationManager.getLevelUpdateCountDown(sPlayerActivity);
    }


    public static String getRewardNotifyTag() {
        return RewardNotifyHelper.getRewardTag(mRewardType);
    }

    /**
     * The count goes to BehaviorLogger with type 3 and is also sent as the label of an
     * "act_behavior"/"clickVideo" event.
     */
    public static void recordVideoViewCount(int count) {
        BehaviorLogger.record(String.valueOf(count), 3);
        AnalyticsHelper.sendEvents("act_behavior", "clickVideo", String.valueOf(count));
    }

    public static int getLevelFromGamePlayNotify() {
        return mRecommendGameplayLevel;
    }

    public static int getLevelFromVideoLikeNotify() {
        return mVideoLikeRecommendLevel;
    }

    public static int getHighRetryTimesOnSkipLevel() { return LevelConfig.getHighRetryTimesOnSkipLevel(); }

    public static int getLowRetryTimesOnSkipLevel() {return LevelConfig.getLowRetryTimesOnSkipLevel(); }

    public static int getLevelConfigType() { return LevelConfig.getLevelConfigType(); }

    public static void downloadScreenshotFile(String url){
    }

    /**
     * Returns the text "null" when the id is null or empty, so callers always get a non-null
     * string.
     */
    public static String getAndroidUuid() {
        String uuid = DeviceUtils.getAndroidUuid(sPlayerActivity);
        return TextUtils.isEmpty(uuid) ? "null" : uuid;
    }

    /**
     * The share text comes from a string resource filled with the store link and is offered
     * through a chooser.
     */
    public static void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String playUrl = sPlayerActivity.getResources().getString(R.string.share_app_text, "https://play.google.com/store/apps/details?id=com.alralor.sim.game.cat");
        sendIntent.putExtra(Intent.EXTRA_TEXT, playUrl);
        sendIntent.setType("text/plain");
        sPlayerActivity.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * The share intent is started only when Utility produces a Uri for the path.
     */
    public static void shareImg(String path) {
        Uri fileUri = Utility.getImgSharePath(sPlayerActivity, path);
        if(fileUri != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            sendIntent.setType("image/*");
            sPlayerActivity.startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
    }

    /**
     * Wraps the given path in a file Uri and offers it through a chooser as video content.
     */
    public static void shareVideo(String path) {
        File f = new File(path);
        Uri fileUri = Uri.fromFile(f);
        if(fileUri != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            sendIntent.setType("video/*");
            sPlayerActivity.startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
    }

    /**
     * True on API level 18 and above.
     */
    public static boolean isEnableRecord() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static String getPassedImageSavePath() {
        return Utility.getImageFilePathDir(sPlayerActivity);
    }

    public static String getImageSavePath() {
        return Utility.getLevelScsImgFilePathDir(sPlayerActivity);
    }

    public static String getVideoSavePath() {
        return Utility.getVideoFilePathDir(sPlayerActivity);
    }

    public static String getImageCachePath() { return Utility.getImageCachePathDir(sPlayerActivity); }

    /**
     * The subject is the feedback resource filled with the user id, followed by "(BRAND
     * MODEL_RELEASE_VERSIONNAME)" built from the device fields and the app version name.
     */
    public static void sendFeedback() {
        Utility.sendEmailToOffical(sPlayerActivity, sPlayerActivity.getString(R.string.feedback_email_subject, DeviceUtils.getUserId(sPlayerActivity)) + "(" + Build.BRAND + " " + Build.MODEL + "_"
                + Build.VERSION.RELEASE + "_" + Utility.getAppVersionName(sPlayerActivity) + ")");
    }

    public static void openFAQ() {
        Utility.openURI(sPlayerActivity, "http://www.game-support.example/faq");
    }

    public static void rateUs() {
        RateHelper.showRateDialog(sPlayerActivity, true);
    }

    /**
     * The version resource label followed by a fixed suffix, not the installed package's version
     * name.
     */
    public static String getVersionName() {
        return sPlayerActivity.getString(R.string.version) + " 1.5.5";
    }

    /**
     * Returns null until the first successful SKU query has filled mSkuPrices, and for any SKU
     * that query did not return.
     */
    public static String getSkuPrice(String sku) {
        Map<String, SkuDetails> skuPrices = sPlayerActivity.mSkuPrices;
        if (skuPrices != null && skuPrices.get(sku) != null) {
            return skuPrices.get(sku).getPrice();
        }
        return null;
    }

    /**
     * Same lookup as getSkuPrice, but returns the whole SkuDetails object.
     */
    public static SkuDetails getSkuDetails(String sku) {
        Map<String, SkuDetails> skuPrices = sPlayerActivity.mSkuPrices;
        if (skuPrices != null && skuPrices.get(sku) != null) {
            return skuPrices.get(sku);
        }
        return null;
    }

    // options
    public static void buyHint(final String productId, String verify) {
        // Only the exact string "1" turns verification on. The static flag is set before the
        // purchase is posted to the UI thread, so the most recent call decides it.
        sVerifyEnabled = "1".equals(verify);
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase(productId, BillingClient.SkuType.INAPP);
            }
        });
    }
    /**
     * Same flow as buyHint for a caller-chosen in-app product.
     */
    public static void buyGem(final String productId, String verify) {
        sVerifyEnabled = "1".equals(verify);
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase(productId, BillingClient.SkuType.INAPP);
            }
        });
    }

    /**
     * Fixed SKU "remove_ads". A success here is what onPurchaseSuccess turns into the remove-ads
     * flag.
     */
    public static void payRemoveAds(String verify) {
        sVerifyEnabled = "1".equals(verify);
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase("remove_ads", BillingClient.SkuType.INAPP);
            }
        });
    }

    /**
     * Fixed SKU "superior_bundle". onPurchaseSuccess maps it to the bundle flag.
     */
    public static void paySuperiorBundle(String verify) {
        sVerifyEnabled = "1".equals(verify);
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase("superior_bundle", BillingClient.SkuType.INAPP);
            }
        });
    }

    /**
     * Fixed SKU "shop_superior_bundle", which unlocks the same bundle flag as "superior_bundle".
     */
    public static void payShopSuperiorBundle(String verify) {
        sVerifyEnabled = "1".equals(verify);
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase("shop_superior_bundle", BillingClient.SkuType.INAPP);
            }
        });
    }

    /**
     * Unlike the in-app purchase methods, this is not posted to the UI thread and does not change
     * sVerifyEnabled. It uses the subscription item type.
     */
    public static void startSubscription(String sku) {
        sPlayerActivity.purchase(sku, BillingClient.SkuType.SUBS);
    }

    /**
     * Re-queries owned purchases. Nothing happens once the billing manager has been destroyed.
     */
    public static void restorePurchases() {
        sPlayerActivity.queryPurchases();
    }

    public static boolean getRemoveAdsUnlocked() {
        return sPlayerActivity.mRemoveAdsPurchased;
    }

    public static boolean isSuperiorBundleUnlocked() {
        return sPlayerActivity.mSuperiorBundlePurchased;
    }

    /**
     * Returns false in every case.
     */
    public static boolean isWeeklySubscribeUnlocked(){
        return false;
    }

    /**
     * Removes every space from the app name, so "My Cat Game" becomes "MyCatGame". If the lookup
     * throws, it falls back to a fixed name.
     */
    public static String getAppName(){
        String appNameNoSpace;
        try {
            String appName = sPlayerActivity.getString(R.string.app_name);
            appNameNoSpace = appName.replace(" ", "").trim();
        } catch (Exception e){
            e.printStackTrace();
            appNameNoSpace = "HelloStar";
        }
        return appNameNoSpace;
    }

    /**
     * The cache is cleared on the UI thread, and only when an activity exists.
     */
    public static void clearVideoCacheFile() {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utility.clearCacheFile(sPlayerActivity);
            }
        });
    }

    public static String getDataFilesDir() {
        return sPlayerActivity.getFilesDir().getAbsolutePath();
    }

    public static void recordCoinVolume(int coinNum) {
        Prefs.putInt(sPlayerActivity, "last_coin_volume", coinNum);
    }

    public static void recordCostCoin() {
        Prefs.putBoolean(sPlayerActivity, "is_cost_coin", true);
    }

    //new used ball notify
    public static void recordUseNewBall() {
        Prefs.putBoolean(sPlayerActivity, "is_new_use_ball", true);
    }

    /**
     * Increments the failure counter only when maxLevelId equals the current max passed level.
     * With a max passed level of 12, a call with 12 adds one and a call with 11 changes nothing.
     */
    public static void recordCurLevelFailureTimes(int maxLevelId) {
        int curMaxPassed = Utility.getMaxPassedLevel(sPlayerActivity);
        if(maxLevelId == curMaxPassed) {
            int lost = Utility.getCurLevelFailureTimes(sPlayerActivity) + 1;
            Prefs.putInt(sPlayerActivity, "level_failure_times", lost);
        }
    }

    public static void resetCurLevelRetryTimes() {
        Prefs.putInt(sPlayerActivity, "level_failure_times", 0);
    }

    public static void resetBuyCatCount() {
        Prefs.putInt(sPlayerActivity, "buy_cat_count", 0);
    }

    public static void recordLastPlayChalllengeTime() {
        Prefs.putLong(sPlayerActivity, "last_play_challenge_time", System.currentTimeMillis());
    }

    public static void recordMaxPassedLevel(int levelId) {
        Prefs.putInt(sPlayerActivity, "max_passed_level", levelId);
    }

    public static void recordMaxPassedLevelName(String levelName) {
        Prefs.putString(sPlayerActivity, "max_passed_level_name", levelName);
    }

    public static void recordLastPassedFiveLevelIds(String lastFiveIds) {
        Prefs.putString(sPlayerActivity, "last_five_past_level_ids", lastFiveIds);
    }

    public static void recordMaxLevelCount(int maxLevelId) {
        Prefs.putInt(sPlayerActivity, "max_level", maxLevelId);
    }

    public static void recordBuyCatCount(int count) {
        Prefs.putInt(sPlayerActivity, "buy_cat_count", count);
    }

    public static void recordNone3StarPassedLevel(String none3 ) {
        Prefs.putString(sPlayerActivity, "none_3star_passed_level_list", none3);
    }

    /**
     * A flag of 1 stores true, and any other value stores false.
     */
    public static void setPassAllChallengeLevel(int flag) {
        if(flag == 1) {
            Prefs.putBoolean(sPlayerActivity, "is_pass_all_challenge_level", true);
        }else {
            Prefs.putBoolean(sPlayerActivity, "is_pass_all_challenge_level", false);
        }
    }

    public static void recordPassedLevelInfos(String passedInfos) {
        Prefs.putString(sPlayerActivity, "last_passed_level_info", passedInfos);
    }

    public static void recordOpenChallenge() {
        Prefs.putBoolean(sPlayerActivity, "is_open_challenge", true);
    }

    public static boolean isOpenChallenge() {
        return Prefs.getBoolean(sPlayerActivity, "is_open_challenge", false);
    }

    /**
     * The last login time is stored in seconds and converted to milliseconds. If no login is
     * recorded, the result is false.
     */
    public static boolean isNextDay() {
        long lastPlayTime = UserInfoManager.getInstance(sPlayerActivity).getLastLoginTime() * 1000;
        if (lastPlayTime > 0) {
            return !Utility.isSameDay(lastPlayTime, System.currentTimeMillis());
        }
        return false;
    }

    public static boolean isNotificationOn() {
        return Prefs.getBoolean(sPlayerActivity, "is_notification_on", true);
    }

    /**
     * Only the value 1 turns notifications on.
     */
    public static void setIsNotificationOn(int isNotificationOn) {
        Prefs.putBoolean(sPlayerActivity, "is_notification_on", isNotificationOn == 1);
    }

    public static boolean isSuperBundleGuideShow() {
        return Prefs.getBoolean(sPlayerActivity, "super_bundle_guide_show", false);
    }

    public static void setSuperBundleGuideShow() {
        Prefs.putBoolean(sPlayerActivity, "super_bundle_guide_show", true);
    }

    public static void verifyGiftCode(String code) {
        sPlayerActivity.verifyCode(code);
    }

    /**
     * Does nothing while no activity exists. An exception thrown by r is caught and printed on the
     * UI thread, so it does not reach the looper.
     */
    public static void runSafelyOnUiThread(final Runnable r) {
        if (sPlayerActivity != null) {
            sPlayerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Stores the time in seconds and overwrites the value on every call.
     */
    public static void firstLaunch() {
        long launchtime = System.currentTimeMillis() / 1000;
        Prefs.putLong(sPlayerActivity, "first_launch_time", launchtime);
    }

    /**
     * True when 24 to 48 hours have passed since firstLaunch, both ends included. For example, 30
     * hours is 108,000 s, which lies between 86,400 and 172,800, so the result is true. An unset
     * value of 0 gives false.
     */
    public static boolean isSecondDay() {
        boolean res = false;
        long firstLaunchTm = Prefs.getLong(sPlayerActivity, "first_launch_time");
        if(firstLaunchTm != 0) {
            long curTime = System.currentTimeMillis() / 1000;
            long oneDay = 24 * 60 * 60;
            long interval = curTime - firstLaunchTm;
            res = interval >= oneDay && interval <= 2 * oneDay;
        }
        return res;
    }

    /**
     * Returns the cached config at once, possibly null, and any fetch it starts fills the cache
     * for a later call. A cachedFlag of "0", in any case, starts a load only when nothing is
     * cached and no load is running. Any other value reloads unless a load is running. The loading
     * flag is set here, before posting, so repeated calls made before the UI thread runs do not
     * queue duplicate loads.
     */
    public static String getConfigString(final String upg, final String lvl, final String dad,
                                         final String adf, final String adi, final String acp,
                                         final String ack, final String pmt, final String pct,
                                         final String lpl, String cachedFlag) {
        if (sPlayerActivity == null)
            return null;
        if ("0".equalsIgnoreCase(cachedFlag)) {
            if (sPlayerActivity.mConfigString == null && !sPlayerActivity.mLoadingConfig) {
                // load at most once
                sPlayerActivity.mLoadingConfig = true;
                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sPlayerActivity.loadConfig(upg, lvl, dad, adf, adi, acp, ack, pmt, pct, lpl);
                    }
                });
            }
            return sPlayerActivity.mConfigString;
        } else {
            // reload unless a request is already running
            if (!sPlayerActivity.mLoadingConfig) {
                sPlayerActivity.mLoadingConfig = true;
                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sPlayerActivity.loadConfig(upg, lvl, dad, adf, adi, acp, ack, pmt, pct, lpl);
                    }
                });
            }
            return sPlayerActivity.mConfigString;
        }
    }

    /**
     * Sends the code to GiftCodeService in the background. A non-null JSON reply is passed as text
     * to the "GameMaster(Clone)" success callback. A null reply triggers the error callback with
     * an empty string.
     */
    @SuppressLint("StaticFieldLeak")
    private void verifyCode(final String code) {
        new BaseAsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                GiftCodeService service = new GiftCodeService(UnityPlayerActivity.this);
                return (JSONObject) service.request(code);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                if (result != null) {
                    UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnGiftCodeVerificationCallback", result.toString());
                } else {
                    UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnGiftCodeVerificationError", "");
                }
            }
        }.execute();
    }

    /**
     * Starts a background verification together with a five-second timeout message that carries
     * the token. When the task ends it cancels the timeout and reads data.consumptionState: 0
     * means verified, -1 means a timeout (this covers a null reply and a failed parse), and any
     * other value means cheating. For example, {"data":{"consumptionState":1}} calls
     * onCheating(token, 1).
     */
    @SuppressLint("StaticFieldLeak")
    public void verifyIap(final String productId, final String token, final PurchaseHandler.VerifyCallback callback) {
        new BaseAsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                IapVerifyService service = new IapVerifyService(UnityPlayerActivity.this);
                return (JSONObject) service.request(productId, token);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                int status = -1;
                try {
                    status = result != null ? result.getJSONObject("data").getInt("consumptionState") : -1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mVerifyHandler.removeMessages(MSG_VERIFY_IAP_TIMEOUT);
                if (callback != null) {
                    if (status == 0) {
                        callback.onVerified(token, status);
                    } else if (status == -1){
                        callback.onTimeout(token);
                    } else {
                        callback.onCheating(token, status);
                    }
                    // Cleared so that a timeout message still in flight finds no listener.
                    mVerifyListener = null;
                }
            }
        }.execute();
        // Registered for the timeout path. The delayed message carries the same token that the
        // task passes to the callback.
        mVerifyListener = callback;
        Message msg = new Message();
        msg.what = MSG_VERIFY_IAP_TIMEOUT;
        msg.obj = token;
        mVerifyHandler.sendMessageDelayed(msg, REQ_VERIFY_IAP_TIMEOUT);

    }

    /**
     * Sends the ten values to ConfigService as name/value pairs under their short names.
     * onPostExecute then parses the response text as JSON.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadConfig(final String upg, final String lvl, final String dad,
                            final String adf, final String adi, final String acp,
                            final String ack, final String pmt, final String pct,
                            final String lpl) {
        mLoadingConfig = true;
        new BaseAsyncTask<Void, Void, CatMessages.StringMessage>() {
            @Override
            protected CatMessages.StringMessage doInBackground(Void... params) {
                ConfigService service = new ConfigService(UnityPlayerActivity.this);
                return (CatMessages.StringMessage) service.request("upg", upg, "lvl", lvl, "dad", dad,
                        "adf", adf, "adi", adi, "acp", acp, "ack", ack, "pmt", pmt, "pct", pct, "lpl", lpl);
            }

            @Override
            protected void onPostExecute(CatMessages.StringMessage result) {
                super.onPostExecute(result);
                // Cleared when the fetch ends, whatever it gave, so a later call may fetch again.
                // mConfigString changes only when "result" equals 1; a null, empty or unreadable
                // response leaves it unchanged.
                mLoadingConfig = false;
                if (result != null && !TextUtils.isEmpty(result.getText())) {
                    try {
                        JSONObject json = new JSONObject(result.getText());
                        if (json != null) {
                            if (json.getInt("result") == 1) {
                                // org.json's getString throws when the key is missing, so a
                                // response without "expired" skips the config update and only
                                // prints the exception.
                                json.getString("expired");
                                // Only the "config" sub-object is stored, serialised back to text,
                                // not the whole response.
                                JSONObject config = json.getJSONObject("config");
                                mConfigString = config.toString();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    // billing methods
    private void querySkuDetails() {
        // Requests in-app details for BillingProducts' SKU list. Only an OK response is merged
        // into the price map.
        if (mBillingManager != null) {
            mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, BillingProducts.getSkuList(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                    if (responseCode == BillingClient.BillingResponse.OK) {
                        addSkuDetails(skuDetailsList);
                    }
                }
            });
        }
    }

    private void queryPurchases() {
        if (mBillingManager != null) {
            mBillingManager.queryPurchases();
        }
    }

    /**
     * The map is created on first use and keyed by SKU id, and a later entry replaces an earlier
     * one with the same id. A null or empty list changes nothing.
     */
    private void addSkuDetails(List<SkuDetails> skuList) {
        if (skuList != null && skuList.size() > 0) {
            if (mSkuPrices == null) {
                mSkuPrices = new HashMap<>();
            }
            for (SkuDetails sku : skuList) {
                mSkuPrices.put(sku.getSku(), sku);
            }
        }
    }

    /**
     * When billing is not ready, the failure is reported to the PurchaseHandler and logged as
     * "pay"/"failure" with the sku. Otherwise the handler marks the purchase as pending before the
     * billing flow starts.
     */
    private void purchase(final String sku, final String itemType) {

        if (!mBillingManagerIsReady) {
            mBillingUpdater.notifyPurchaseFailure();
            AnalyticsHelper.sendRealTimeEvents("pay", "failure", sku);
        } else {
            // launch purchase flow
            mBillingUpdater.markPurchasePending();
            mBillingManager.initiatePurchaseFlow(sku, itemType);
        }
    }

    public static void queryUserTag(boolean isUpdateNotifyTime) {
    }

    /**
     * Counts launches in prefs and logs the event only on the 3rd and 10th launch. For example, a
     * stored 2 becomes 3 and is logged with the label "3".
     */
    private void logAppEventActive() {
        int count = Prefs.getInt(this, "appevent_active", 0);
        count++;
        Prefs.putInt(this, "appevent_active", count);
        if (count == 3 || count == 10) {
            AppEventsUtil.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, String.valueOf(count), "0");
        }
    }

}
