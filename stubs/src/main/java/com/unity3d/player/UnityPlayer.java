package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/** Stand-in for Unity's player (the engine): a message to the game's scripts is logged, so a run shows it. */
public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only logs; Unity instead calls the named method on that GameObject's scripts.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
