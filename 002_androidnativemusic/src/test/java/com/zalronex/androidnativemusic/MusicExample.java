/*
 * Walks once through load and play with logging on, printing isPlaying and the duration so the
 * output can be read by eye; it asserts nothing.
 */
package com.zalronex.androidnativemusic;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start of the music plug-in: the game's C# side done by hand, on an activity of the app that
 * ships placeholder.wav (1 s) in its assets. The host tells Robolectric's player the media's length,
 * as a device's decoder would read it.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        // Sets the 1000 ms that getDuration(0) prints, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MediaPlayerHelper music = MediaPlayerHelper.instance();
        music.setLog(true);
        music.setContext(activity);
        // Runs before load so that ids 0 and 1 exist.
        music.create(2);
        music.load(0, "placeholder.wav");
        music.play(0);
        System.out.println("--- isPlaying(0): " + music.isPlaying(0) + ", getDuration(0): " + music.getDuration(0) + " ms");
        music.stop(0);
        System.out.println("--- after stop, isPlaying(0): " + music.isPlaying(0));
        // Releases the singleton's players so none carry into another test in the same process.
        music.releaseAll();
    }
}
