/*
 * Stand-in for the crash-reporting kit.
 */
package com.crashlytics.android;

/**
 * Empty in this stub, while the real kit reports the app's crashes once started through Fabric.
 */
public class Crashlytics {
}
