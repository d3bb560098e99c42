/*
 * Runs the calls the game would make, once each, and prints every log line so the flow can be read
 * from the console; it asserts nothing.
 */
package com.mellevex.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start of the game's Android side: Unity's part done by hand. It launches MainActivity and
 * makes the calls that the game's C# scripts make, printing the log; the UnityPlayer lines are
 * what reached Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println("--- Login(2): QQ");
        activity.Login(2);
        // Runs the main-looper tasks queued by the login before the purchase starts, so the
        // login's result is logged first.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("--- purchase(gem_60)");
        activity.purchase("gem_60");
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("--- Logout()");
        activity.Logout();

        System.out.println("--- ExitGame()");
        activity.ExitGame();
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing turns true once finish has been called on the activity.
        System.out.println("--- activity finishing: " + activity.isFinishing());
    }
}
