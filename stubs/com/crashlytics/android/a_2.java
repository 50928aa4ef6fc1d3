/*
 * Stand-in for the crash-reporting kit, under the name its caller uses.
 */
package com.crashlytics.android;

public class a_2 {
}
