/*
 * Calls the helper by pool id and reads each player's state, volume and looping straight from its
 * Robolectric shadow. The checks therefore see what happened to the MediaPlayer itself rather than
 * what the helper reports. Failures are checked through the helper's own log lines, matched by
 * prefix under its tag.
 */
package com.zalronex.androidnativemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The music plug-in's jobs, called as the game's C# calls them. This source serves both copies of
 * MediaPlayerHelper: 002_androidnativemusic's and 001_com's.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerHelperTest {
    private static final String SOUND = "placeholder.wav";

    private final List<MediaPlayer> players = new ArrayList<>();
    private Activity activity;
    private MediaPlayerHelper music;

    /** An empty pool, refilled with two players: the pool's ids are indices into players. */
    @Before
    public void twoPlayers() {
        // Gives every data source 1000 ms of media and no preparation delay, so load prepares at
        // once and getDuration reads 1000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        music = MediaPlayerHelper.instance();
        music.setContext(activity);
        // The helper is a singleton, so players from an earlier test stay in its pool until they
        // are released here.
        music.releaseAll();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        music.create(2);
    }

    private State state(int id) {
        return shadowOf(players.get(id)).getState();
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("MediaPlayerHelper").stream().anyMatch(item -> item.msg.startsWith(msg));
    }

    @Test
    public void pool_growsOnly_resetAndReleaseEachPlayer() {
        music.create(3);
        music.create(2);
        music.create();
        // The pool only grows: create(3) adds one player to two, and create(2) and create() add
        // none to three.
        assertEquals(3, players.size());
        music.load(2, SOUND);
        assertEquals(State.PREPARED, state(2));
        music.reset(2);
        assertEquals(State.IDLE, state(2));
        music.load(0, SOUND);
        music.load(1, SOUND);
        music.resetAll();
        assertEquals(State.IDLE, state(0));
        assertEquals(State.IDLE, state(1));
        music.release(1);
        assertEquals(State.END, state(1));

        // After releaseAll the ids no longer match indices in players. The create(1) below makes
        // players.get(3), which load then finds at pool id 0.
        music.releaseAll();
        assertEquals(State.END, state(0));
        assertEquals(State.END, state(2));
        music.play(0);
        // On a released pool, play only logs its exception and getDuration gives -1.
        assertTrue(logged("Exception in play"));
        assertEquals(-1, music.getDuration(0));
        music.create(1);
        music.load(0, SOUND);
        assertEquals(State.PREPARED, state(3));
    }

    @Test
    public void load_preparesTheAsset_aMissingOneIsOnlyLogged() {
        music.load(0, SOUND);
        assertEquals(State.PREPARED, state(0));
        assertEquals(1000, music.getDuration(0));

        // A missing asset leaves the player IDLE and is only logged; nothing is thrown to the
        // caller.
        music.load(1, "missing.wav");
        assertEquals(State.IDLE, state(1));
        assertTrue(logged("Exception in loadMusic"));
    }

    @Test
    public void playback_changesThePlayersAsNamed() {
        music.load(0, SOUND);
        music.load(1, SOUND);
        // The float arguments are left then right volume, and the boolean sets looping.
        music.play(0, 0.5f, 0.25f, true);
        assertEquals(State.STARTED, state(0));
        assertTrue(players.get(0).isLooping());
        assertEquals(0.25f, shadowOf(players.get(0)).getRightVolume(), 0f);
        music.pause(0);
        assertEquals(State.PAUSED, state(0));
        music.play(0, false);
        assertFalse(players.get(0).isLooping());
        music.play(1, 0.1f, 0.2f);
        assertEquals(0.1f, shadowOf(players.get(1)).getLeftVolume(), 0f);
        music.setVolume(1, 0.7f, 0.8f);
        assertEquals(0.8f, shadowOf(players.get(1)).getRightVolume(), 0f);
        music.pauseAll();
        assertEquals(State.PAUSED, state(0));
        assertEquals(State.PAUSED, state(1));
        music.seekTo(1, 300);
        // The test idles so that the seek, which Robolectric's player completes on the main
        // looper, has landed before it reads 300.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, music.getCurrentPosition(1));
        music.play(1);
        assertEquals(State.STARTED, state(1));
        music.stop(1);
        assertEquals(State.STOPPED, state(1));
        music.stopAll();
        assertEquals(State.STOPPED, state(0));
    }

    @Test
    public void queries_answerForALoadedPlayer_andFailOnABadId() {
        music.load(0, SOUND);
        assertFalse(music.isPlaying(0));
        music.play(0);
        assertTrue(music.isPlaying(0));
        assertEquals(1000, music.getDuration(0));
        assertEquals(0, music.getCurrentPosition(0));

        // Id 2 is outside the two-player pool. Each query logs the getPlayer exception and answers
        // false or -1 instead of throwing.
        assertFalse(music.isPlaying(2));
        assertEquals(-1, music.getDuration(2));
        assertEquals(-1, music.getCurrentPosition(2));
        assertTrue(logged("Exception in getPlayer: 2"));
    }

    @Test
    public void awesomePlayer_dialogOpensTheDeveloperSettingsOnOk_cancelOnlyDismisses() {
        // Sets the system property that isUseAwesomePlayer reads to "true".
        ShadowSystemProperties.override("persist.sys.media.use-awesome", "true");
        assertTrue(music.isUseAwesomePlayer());
        music.openSettingsIfUseAwesomePlayer();
        // The dialog is expected only after the main looper runs, so each step idles first.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("AwesomePlayer is on", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("developer options"));
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        music.openSettingsIfUseAwesomePlayer();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open settings", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK is expected to start the developer settings screen by its Settings action.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void awesomePlayer_withoutTheProperty_showsNoDialog() {
        assertFalse(music.isUseAwesomePlayer());
        music.openSettingsIfUseAwesomePlayer();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void setLog_switchesTheDebugLines() {
        music.setLog(true);
        // Player 1 was never loaded, so play fails and logs its exception whatever setLog says;
        // only the debug line depends on the switch.
        music.play(1);
        assertTrue(logged("play id: 1"));
        music.setLog(false);
        // Clears earlier lines so the check below sees only the second play.
        ShadowLog.clear();
        music.play(1);
        assertFalse(logged("play id: 1"));
        assertTrue(logged("Exception in play"));
    }
}
