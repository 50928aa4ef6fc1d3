/*
 * Stand-in for the Unity engine's player (the host program, not rebuilt here): a plain View that takes
 * the activity's calls, and UnitySendMessage, which prints each message the app sends to the game and
 * keeps it in MESSAGES so that a run can see it.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends View {
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
    }

    /**
     * Only records and prints the message here; Unity's player calls the named method on the named
     * GameObject in the running game.
     */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String message = gameObject + "." + method + "(" + arg + ")";
        MESSAGES.add(message);
        System.out.println("UnitySendMessage " + message);
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
