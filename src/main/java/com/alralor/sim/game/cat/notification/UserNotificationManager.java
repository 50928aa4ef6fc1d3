/*
 * Decides whether each kind of notification should be shown, and keeps the preference values those
 * decisions read. Each shouldShow method and getRewardType combine up to four kinds of check.
 * These are an optional screen-on trigger check, the game not running, the shared 30-minute gap
 * from isIntervalSatisfied, and rules of their own about time, level or probability. The
 * notification classes write the last_notify_show_time that feeds the gap. The stored
 * probabilities are lowered by reduceProbability and reset by restoreProbability, and they gate
 * the challenge and reward decisions against a random draw. The level-update flag is set by
 * LevelUpdateNotification and read back through isLevelUpdate.
 */
package com.alralor.sim.game.cat.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alralor.sim.game.cat.MyApplication;
import com.alralor.sim.game.cat.UnityPlayerActivity;
import com.alralor.sim.game.cat.notification.reward.RewardNotifyHelper;
import com.alralor.sim.game.cat.trigger.GplStatusReceiver;
import com.alralor.sim.game.cat.util.Prefs;
import com.alralor.sim.game.cat.util.Utility;
import com.yz.trigger.TriggerEvent;
import com.yz.trigger.TriggerManager;
import com.yz.trigger.base.impl.DailyIdleTrigger;
import com.yz.trigger.base.impl.LongIdleTrigger;
import com.yz.trigger.base.impl.VideoCommentTrigger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * A helper util for resolving notification issues
 */

public class UserNotificationManager
{
    public static long LEVEL_UPDATE_COUNT_DOWN = 72000L;

    public static void Init()
    {
        MyApplication.instance.getPlayerPrefs();
    }

    /**
     * The VideoCommentTrigger is consulted only when checkScreen is true, using a synthetic
     * screen-on event; a false answer ends the check here.
     */
    public static boolean shouldShowVideoLikeNotification(Context context, int likes, int comments, boolean checkScreen)
    {
        if (checkScreen && !TriggerManager.getInstance(context).shouldTrigger(
                new VideoCommentTrigger(context),
                new TriggerEvent(Intent.ACTION_SCREEN_ON))) {
            return false;
        }

        // Both counts being zero means there is nothing to report; a positive value in either is
        // enough to go on.
        if (likes == 0 && comments == 0) {
            return false;
        }

        long lastShowTime = Prefs.getLong(context, "last_show_video_comment_notify_time");
        String commentContent = Prefs.getString(context, "video_comment_notify_content");

        // Allows at most one show per calendar day, judged by Utility.isSameDay against
        // last_show_video_comment_notify_time, which this method only reads. It also needs stored
        // comment text, and it does not apply the 30-minute gap.
        if (!UnityPlayerActivity.mIsRunning
                && (!Utility.isSameDay(lastShowTime, System.currentTimeMillis()))
                && (!TextUtils.isEmpty(commentContent))) {
            return true;
        }
        return false;
    }

    /**
     * The trigger is checked first when checkScreen is set, and any check that fails returns
     * false.
     */
    public static boolean shouldShowHintVideoNotification(Context context, boolean checkScreen)
    {
        if (checkScreen
                && !TriggerManager.getInstance(context).shouldTrigger(new LongIdleTrigger(context), new TriggerEvent(Intent.ACTION_SCREEN_ON))) {
            return false;
        }

        if (!isIntervalSatisfied(context)) {
            return false;
        }

        int maxLevelPassed = Utility.getMaxPassedLevel(context);

        int lastNotifyLevel = Prefs.getInt(context, "last_hint_notify_level", 0);
        // Skips a level that was already offered: with maxLevelPassed 25 and
        // last_hint_notify_level 25, nothing is shown until a higher level is passed.
        if (maxLevelPassed == lastNotifyLevel) {
            return false;
        }

        // Players who have passed fewer than 20 levels never get this notification.
        if (maxLevelPassed < 20) {
            return false;
        }

        // 超过2h未进行游戏
        long lastPlayTime = Prefs.getLong(context, "last_play_time");

        long lastShowHintNotifyTime = Prefs.getLong(context, "last_hint_notify_show_time");
        // Needs at least 3 failures on the current level, more than 2 hours (7,200,000 ms) since
        // the last play, and more than 24 hours (86,400,000 ms) since the last hint notification.
        if (!UnityPlayerActivity.mIsRunning
                && (Utility.getCurLevelFailureTimes(context) >= 3)
                && (System.currentTimeMillis() - lastPlayTime > 2 * 60 * 60 * 1000L)
                && System.currentTimeMillis() - lastShowHintNotifyTime > 24 * 60 * 60 * 1000L) {
            return true;
        }

        return false;
    }

    public static boolean shouldShowIdleOrPuzzleNotification(Context context, boolean checkScreen)
    {
        if (checkScreen
                && !TriggerManager.getInstance(context).shouldTrigger(new DailyIdleTrigger(context), new TriggerEvent(Intent.ACTION_SCREEN_ON))) {
            return false;
        }

        if (!isIntervalSatisfied(context)) {
            return false;
        }

        // Returns true once the last play falls on an earlier calendar day than now, whatever the
        // hour.
        long lastPlayTime = Prefs.getLong(context, "last_play_time");
        long currentTime = System.currentTimeMillis();
        if (!UnityPlayerActivity.mIsRunning
                && !Utility.isSameDay(lastPlayTime, currentTime)) {
            return true;
        }

        return false;
    }

    public static boolean shouldShowSuperBundleNotification(Context context, boolean checkScreen) {
        if (checkScreen
                && !TriggerManager.getInstance(context).shouldTrigger(
                new LongIdleTrigger(context),
                new TriggerEvent(Intent.ACTION_SCREEN_ON))) {
            return false;
        }

        if (!isIntervalSatisfied(context)) {
            return false;
        }

        // Once either the super bundle notification or its guide is flagged as shown, this returns
        // false; this method never sets those flags.
        boolean isSuperBundleNotifyShow = Prefs.getBoolean(context, "is_super_bundle_notify_show", false);

        if (isSuperBundleNotifyShow
                || Prefs.getBoolean(context, "super_bundle_guide_show", false)) {
            return false;
        }

        long lastPlayTime = Prefs.getLong(context, "last_play_time");
        // Apart from the 30-minute gap, the only time rule here is more than 2 hours since the
        // last play.
        if (!UnityPlayerActivity.mIsRunning
                && System.currentTimeMillis() - lastPlayTime > 2 * 60 * 60 * 1000L) {
            return true;
        }

        return false;
    }

    /**
     * Returns -1 when no reward notification should be shown; otherwise it returns the type
     * RewardNotifyHelper picks from the last stored type.
     */
    public static int getRewardType(Context context, boolean checkScreen) {
        if (checkScreen
                && !TriggerManager.getInstance(context).shouldTrigger(
                new GplStatusReceiver(context),
                new TriggerEvent(Intent.ACTION_SCREEN_ON))) {
            return -1;
        }

        int showRewardNfCount = Prefs.getInt(context, "show_reward_notification_count", 0);
        // The probability gate applies only after 4 reward notifications have been counted.
        // nextFloat returns a value in [0,1), so 1.0 always passes, and 0.49 fails when the draw
        // is 0.6.
        if (showRewardNfCount >= 4) {
            float notifyRewardProbability = Prefs.getFloat(context, "notif_reward_probability", 1.0f);

            if (notifyRewardProbability < new Random().nextFloat()) {
                return -1;
            }
        }

        if (isIntervalSatisfied(context)) {
            long lastPlayTime = Prefs.getLong(context, "last_play_time");
            // lastPlayTime > 0 rules out a player with no recorded play; otherwise the last play
            // must fall on an earlier day.
            if (!UnityPlayerActivity.mIsRunning
                    && lastPlayTime > 0
                    && (!Utility.isSameDay(lastPlayTime, System.currentTimeMillis()))) {
                int lastRewardType = Prefs.getInt(context, "last_reward_type", 0);
                return RewardNotifyHelper.getInstance(context).nextRewardType(lastRewardType);
            }
        }
        return -1;
    }

    public static boolean shouldShowChallengeNotification(Context context, boolean checkScreen)
    {
        boolean isOpenChallenge;
        long lastPlayTime;

        // Unlike the methods above, this one consults the trigger only after the running, gap and
        // level checks have passed.
        if (UnityPlayerActivity.mIsRunning) {
            return false;
        }

        if (!isIntervalSatisfied(context)) {
            return false;
        }

        // Needs more than 40 levels passed: 40 returns false and 41 goes on.
        if (Utility.getMaxPassedLevel(context) <= 40) {
            return false;
        }

        if (checkScreen
                && !TriggerManager.getInstance(context).shouldTrigger(
                new DailyIdleTrigger(context),
                new TriggerEvent(Intent.ACTION_SCREEN_ON))) {
            return false;
        }

        // The value defaults to 1.0 when unset. After reduceProbability lowers it to 0.7, about
        // 30% of otherwise eligible checks return false.
        float notifyChallengeProbability = Prefs.getFloat(context, "notif_challenge_probability", 1.0f);
        // 不要太过频繁
        if (notifyChallengeProbability < new Random().nextFloat()) {
            return false;
        }

        boolean isPassAllChallengeLevel = Prefs.getBoolean(context, "is_pass_all_challenge_level", false);
        // 挑战关卡全部通过
        if(isPassAllChallengeLevel) {
            return false;
        }

        // Before the challenge is open, either a stored is_show_challenge_notify flag or a new
        // calendar day since the last play is enough. Once it is open, the only rule is more than
        // 48 hours (172,800,000 ms) without a challenge play.
        isOpenChallenge = Prefs.getBoolean(context, "is_open_challenge", false);
        if (!isOpenChallenge) {
            if (Prefs.getBoolean(context, "is_show_challenge_notify", false)) {
                return true;
            }

            lastPlayTime = Prefs.getLong(context, "last_play_time");
            if (!Utility.isSameDay(lastPlayTime, System.currentTimeMillis())) {
                return true;
            }
        } else {
            long lastPlayChallengeTime = Prefs.getLong(context, "last_play_challenge_time");
            if (System.currentTimeMillis() - lastPlayChallengeTime > 48 * 60 * 60 * 1000L) {
                return true;
            }
        }

        return false;
    }

    public static boolean shouldShowStickManNotify(Context context, boolean checkScreen)
    {

        if (UnityPlayerActivity.mIsRunning) {
            return false;
        }

        if (!isIntervalSatisfied(context)) {
            return false;
        }

        // Limited to players with at most 50 levels passed, the opposite of the challenge rule.
        if (Utility.getMaxPassedLevel(context) >= 51) {
            return false;
        }

        long lastPlayTime = Prefs.getLong(context, "last_play_time");
        if (Utility.isSameDay(lastPlayTime, System.currentTimeMillis())) {
            return false;
        }

        if (checkScreen && !TriggerManager.getInstance(context).shouldTrigger(
                new DailyIdleTrigger(context),
                new TriggerEvent(Intent.ACTION_SCREEN_ON))) {
            return false;
        }

        return true;
    }

    /**
     * Every show method in the notification classes writes last_notify_show_time, so this keeps
     * any two notifications more than 30 minutes (1,800,000 ms) apart. The product fits in an int
     * before it is widened for the comparison.
     */
    public static boolean isIntervalSatisfied(Context context) {
        long lastShowTime = Prefs.getLong(context, "last_notify_show_time");
        return (System.currentTimeMillis() - lastShowTime > 30 * 60 * 1000);
    }

    public static boolean isNotificationOn(Context context)
    {
        return Prefs.getBoolean(context, "is_notification_on", true);
    }

    /**
     * Scales the probability stored under key by 0.7 with a floor of 0.1. For example, 1.0 becomes
     * 0.7, and 0.12 becomes 0.084, which is clamped to 0.1.
     */
    public static void reduceProbability(Context context, String key) {
        float origProbability = Prefs.getFloat(context, key, 1.0f);
        origProbability *= 0.7f;
        if (origProbability < 0.1f) {
            origProbability = 0.1f;
        }
        Prefs.putFloat(context, key, origProbability);
    }

    public static void restoreProbability(Context context, String key) {
        // Storing 1.0 makes the probability gates always pass, because nextFloat is always below
        // 1.0.
        Prefs.putFloat(context, key, 1.0f);
    }

    /**
     * "HH" gives a two-digit 24-hour value (ASCII digits, whatever the device's language) in the
     * device's default time zone, so this is true from 10:00 through 21:59.
     */
    public static boolean isLevelUpdateTime() {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("HH", Locale.US);
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers.
        String hourStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));

        List<String> validHours = Arrays.asList("10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21");
        return validHours.contains(hourStr);
    }

    public static boolean isLevelUpdate(Context context)
    {
        return Prefs.getBoolean(context, "is_level_update", false);
    }

    public static void setLevelUpdate(Context context, boolean isLevelUpdate)
    {
        // LevelUpdateNotification.show sets this to true after posting.
        Prefs.putBoolean(context, "is_level_update", isLevelUpdate);
    }

    public static int getLevelUpdateCountDown(Context context)
    {
        return 0;
    }
}
