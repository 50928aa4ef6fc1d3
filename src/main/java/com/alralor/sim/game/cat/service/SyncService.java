/*
 * A started service that asks LevelConfig for a fresh config and stops at once.
 */
package com.alralor.sim.game.cat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alralor.sim.game.cat.config.LevelConfig;

/**
 * The background sync below API 26: each start updates the level config, then the service stops.
 */
public class SyncService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LevelConfig.update();
        // stopSelf(startId) stops the service only if no later start has arrived. START_NOT_STICKY
        // keeps the system from restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
