/*
 * Stand-in for the maker's SDK class of this name (not served by any registry): the user's logins,
 * in seconds, in the SDK's own preferences. recordLogin keeps the login before it as the last one,
 * so a launch reads the previous login, and the next launch reads this one.
 */
package com.yz.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoManager {
    private final SharedPreferences mPrefs;

    private UserInfoManager(Context context) {
        mPrefs = context.getSharedPreferences("yz_user_info", Context.MODE_PRIVATE);
    }

    // Everything lives in the preferences, so each call may hand out a new one.
    public static UserInfoManager getInstance(Context context) {
        return new UserInfoManager(context);
    }

    // 0 before any login was recorded before this one.
    public long getLastLoginTime() {
        return mPrefs.getLong("last_login_time", 0L);
    }

    public void recordLogin(long seconds) {
        mPrefs.edit().putLong("last_login_time", mPrefs.getLong("login_time", 0L)).putLong("login_time", seconds).apply();
    }
}
