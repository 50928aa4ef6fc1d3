/*
 * Static helpers with no shared state beyond prefs and the app's files folder. Level records are
 * read from Prefs keys, the folder getters create their folders as a side effect, and the intent
 * helpers start activities directly from the given context.
 */
package com.alralor.sim.game.cat.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.Calendar;

/**
 * The level records Unity writes through UnityPlayerActivity, the calendar day check, the app's
 * file folders and the intents for mail and links.
 */
public class Utility {
    private static final String SUPPORT_EMAIL = "support@game-support.example";

    public static int getMaxPassedLevel(Context context) {
        // Gives 0 until a level is recorded. The name getter below gives "" when nothing is
        // stored.
        return Prefs.getInt(context, "max_passed_level", 0);
    }

    public static String getMaxPassedLevelName(Context context) {
        return Prefs.getString(context, "max_passed_level_name");
    }

    public static int getCurLevelFailureTimes(Context context) {
        return Prefs.getInt(context, "level_failure_times", 0);
    }

    /**
     * Both times in ms, compared on the local calendar.
     */
    public static boolean isSameDay(long time1, long time2) {
        // Both Calendars use the device's default time zone. So 23:30 and 00:30 the next day count
        // as different days, although they are an hour apart.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    // The folders lie under the app's files and are made on first use.
    private static String getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // Because of this, calling any folder getter creates its folder.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getImageFilePathDir(Context context) {
        return getDir(context, "image");
    }

    public static String getVideoFilePathDir(Context context) {
        return getDir(context, "video");
    }

    public static String getLevelScsImgFilePathDir(Context context) {
        return getDir(context, "level_scs_img");
    }

    public static String getImageCachePathDir(Context context) {
        return getDir(context, "image_cache");
    }

    /**
     * Deletes the recorded videos and the cached images. The saved images and level screenshots
     * stay.
     */
    public static void clearCacheFile(Context context) {
        // Only files directly inside the two folders are deleted; File.delete does not remove a
        // non-empty subfolder.
        for (String path : new String[] {getVideoFilePathDir(context), getImageCachePathDir(context)}) {
            File[] files = new File(path).listFiles();
            // listFiles gives null when the path is not a readable folder.
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * A Uri for an existing file, or null.
     */
    public static Uri getImgSharePath(Context context, String path) {
        File file = new File(path);
        // The result is a file Uri, built only after the existence check.
        return file.exists() ? Uri.fromFile(file) : null;
    }

    public static void sendEmailToOffical(Context context, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // startActivity throws ActivityNotFoundException when no app handles ACTION_SENDTO;
        // openURI below is the same for ACTION_VIEW.
        context.startActivity(intent);
    }

    /**
     * The versionName of the manifest, or "" when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void openURI(Context context, String uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
