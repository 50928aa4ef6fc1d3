/*
 * Sends login analytics when an activity is created, at most once per process, and only when that
 * activity is the root of its task.
 */
package com.alralor.sim.game.cat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alralor.sim.game.cat.analytics.AnalyticsHelper;
import com.alralor.sim.game.cat.analytics.LoginAnalytics;

public abstract class BaseLoginActivity extends AppCompatActivity {
    private static boolean isSentLogin = false;

    @Override
    protected void onCreate(Bundle paraBundle) {
        super.onCreate(paraBundle);
        this.sendLoginLog();
    }

    // Sends the login analytics once per process, from the task's root activity.
    private void sendLoginLog() {
        // The flag is static, so it holds across every instance and recreation of these activities
        // until the process ends.
        if(this.isTaskRoot() && !isSentLogin) {
            isSentLogin = true;
            LoginAnalytics.logLogin(this);
            AnalyticsHelper.getInstance(this).sendLoginAnalytics();
        }
    }
}
