/*
 * Manages a growable pool of android MediaPlayer objects addressed by integer id, each playing a
 * file from the app's assets. One shared instance starts with one player (id 0), and create(n)
 * grows the pool to n players. The usual sequence per id is load (set source and prepare
 * synchronously), then play, pause, seek or stop, then reset before loading again, and finally
 * release. Per-id calls look up the player through getPlayer, catch any exception and log it, and
 * getters return -1 or false on failure. A separate check reads a system property and can show a
 * dialog that leads to the developer settings.
 */
package com.zalronex.androidnativemusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;

/**
 * Registers itself as error, prepared and completion listener on every player it creates, so
 * callbacks for all ids arrive at the same three methods and can only be told apart by the
 * MediaPlayer reference.
 */
public class MediaPlayerHelper implements OnErrorListener, OnPreparedListener, OnCompletionListener {
    private static final String TAG = "MediaPlayerHelper";
    /**
     * Gates the debug logs of the per-id calls; error logs, the callback logs and the settings
     * logs print regardless.
     */
    private boolean logEnabled = false;
    /**
     * Used by load to reach the assets and by the settings methods to start an activity and build
     * a dialog; it must be set before either is called, and openSettingsIfUseAwesomePlayer casts
     * it to Activity.
     */
    private Context context;

    public void setLog(boolean logEnabled)
    {
        // The check reads the new value, so only switching logging on is itself logged.
        if(logEnabled)
            Log.d(TAG, "setLog " + Boolean.toString(logEnabled));

        this.logEnabled = logEnabled;
    }

    public void setContext(Context context)
    {
        if(logEnabled)
            Log.d(TAG, "setContext");

        this.context = context;
    }

    /**
     * MEDIA PLAYER
     */
    private ArrayList<MediaPlayer> mediaPlayers = new ArrayList<MediaPlayer>();

    //==========================================================================================//
    //===================================== SINGLETON ==========================================//
    //==========================================================================================//

    private static MediaPlayerHelper instance = null;

    /**
     * Building one player here means id 0 exists as soon as instance() first returns.
     */
    private MediaPlayerHelper() {
        create(1);
    }

    /**
     * Lazily creates the instance on first call with no locking, then returns that same object
     * every time.
     */
    public static MediaPlayerHelper instance() {
        if (instance == null) {
            instance = new MediaPlayerHelper();
        }
        return instance;
    }

    //==========================================================================================//
    //========================== CREATE / LOAD / RESET / DESTROY ===============================//
    //==========================================================================================//

    public void create(int number) {
        if (logEnabled) {
            Log.d(TAG, "create: " + number);
        }
        // number is the target pool size, not how many to add: with one player, create(3) adds ids
        // 1 and 2, and a later create(2) adds nothing; the pool never shrinks here.
        int currentNumber = mediaPlayers.size();
        for (int i = currentNumber; i < number; i++) {
            MediaPlayer mp = new MediaPlayer();
            mp.setOnErrorListener(this);
            mp.setOnPreparedListener(this);
            mp.setOnCompletionListener(this);
            // i starts at the current size, so inserting at i appends and ids stay equal to list
            // positions.
            mediaPlayers.add(i, mp);
        }
    }

    public void create() {
        create(1);
    }

    public void reset(int id) {
        if (logEnabled) {
            Log.d(TAG, "reset: " + id);
        }
        try {
            // Returns the player to its idle state, which load needs before it can set a new data
            // source on a used player.
            getPlayer(id).reset();
        } catch (Exception e) {
            Log.e(TAG, "Exception in reset: " + e.toString());
        }
    }

    public void resetAll() {
        for (int i = 0; i < mediaPlayers.size(); i++) {
            reset(i);
        }
    }

    /**
     * The suppression covers setAudioAttributes, which is only reached behind the SDK check below.
     */
    @SuppressLint("NewApi")
    public void load(int id, String path) {
        if (logEnabled) {
            Log.d(TAG, String.format("loadMusic %s id: %d", path, id));
        }
        try {
            // path is relative to the assets folder; if opening or any later step fails, the
            // exception is only logged and the player stays unprepared.
            AssetFileDescriptor afd = context.getAssets().openFd(path);
            try {
                // The offset and length select the asset's bytes inside the packaged file that the
                // descriptor points into.
                getPlayer(id).setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // The player keeps its own reference to the descriptor, so closing it right after
                // setDataSource is fine; it is closed when setDataSource throws, too.
                afd.close();
            }
            
            // The legacy stream type is set first; on newer devices the attributes set next also
            // carry STREAM_MUSIC as their legacy type.
            getPlayer(id).setAudioStreamType(AudioManager.STREAM_MUSIC);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build();
                getPlayer(id).setAudioAttributes(audioAttributes);
            }
            
            // Synchronous prepare, so the player is ready to start when load returns; onPrepared
            // is still called.
            getPlayer(id).prepare();
        } catch (Exception e) {
            Log.e(TAG, "Exception in loadMusic: " + e.toString());
        }
    }

    //==========================================================================================//
    //===================================== PLAY / PAUSE =======================================//
    //==========================================================================================//

    public void play(int id) {
        if (logEnabled) {
            Log.d(TAG, "play id: " + id);
        }
        try {
            // Starting a player that load never prepared fails here or through onError, and either
            // way only a log line results.
            getPlayer(id).start();
        } catch (Exception e) {
            Log.e(TAG, "Exception in play: " + e.toString());
        }
    }

    /**
     * setVolume runs outside any try, so an id outside the pool throws IndexOutOfBoundsException
     * to the caller instead of being logged and ignored as in play(id).
     */
    public void play(int id, float leftVolume, float rightVolume) {
        getPlayer(id).setVolume(leftVolume, rightVolume);
        play(id);
    }

    /**
     * Looping is set before start, so the player is already looping when playback begins.
     */
    public void play(int id, boolean loop) {
        getPlayer(id).setLooping(loop);
        play(id);
    }

    public void play(int id, float leftVolume, float rightVolume, boolean loop) {
        getPlayer(id).setVolume(leftVolume, rightVolume);
        getPlayer(id).setLooping(loop);
        play(id);
    }

    public void pause(int id) {
        if (logEnabled) {
            Log.d(TAG, "pause id: " + id);
        }
        try {
            getPlayer(id).pause();
        } catch (Exception e) {
            Log.e(TAG, "Exception in pause: " + e.toString());
        }
    }

    /**
     * Each pause failure is caught inside pause, so one bad player does not stop the loop over the
     * rest.
     */
    public void pauseAll() {
        for (int i = 0; i < mediaPlayers.size(); i++) {
            pause(i);
        }
    }

    //==========================================================================================//
    //===================================== STOP / SEEK ========================================//
    //==========================================================================================//

    public void stop(int id) {
        if (logEnabled) {
            Log.d(TAG, "stop id: " + id);
        }
        try {
            // A stopped player must be prepared again before it can start; prepare is only called
            // in load, and load's setDataSource needs an idle player, so replaying requires reset
            // followed by load.
            getPlayer(id).stop();
        } catch (Exception e) {
            Log.e(TAG, "Exception in stop: " + e.toString());
        }
    }

    public void stopAll() {
        for (int i = 0; i < mediaPlayers.size(); i++) {
            stop(i);
        }
    }

    /**
     * milisec is a position in milliseconds.
     */
    public void seekTo(int id, int milisec) {
        try {
            getPlayer(id).seekTo(milisec);
        } catch (Exception e) {
            Log.e(TAG, "Exception in seekTo: " + e.toString());
        }
    }

    public int getCurrentPosition(int id)
    {
        try
        {
            return getPlayer(id).getCurrentPosition();
        }
        catch(Exception e)
        {
            Log.e(TAG, "Exception in getCurrentPosition: " + e.toString());
            // -1 marks a failed lookup or an invalid player state.
            return -1;
        }
    }

    public void setVolume(int id, float leftVolume, float rightVolume)
    {
        try
        {
            getPlayer(id).setVolume(leftVolume, rightVolume);
        }
        catch(Exception e)
        {
            Log.e(TAG, "Exception in setVolume: " + e.toString());
        }
    }

    //==========================================================================================//
    //==================================== RELEASE =============================================//
    //==========================================================================================//

    public void release(int id)
    {
        if(logEnabled)
        {
            Log.d(TAG, "release id: " + id);
        }
        try
        {
            // A released player stays in the list, so later calls with this id raise exceptions
            // that the callers log.
            getPlayer(id).release();
        }
        catch(Exception e)
        {
            Log.e(TAG, "Exception in release: " + e.toString());
        }
    }

    public void releaseAll()
    {
        for(int i = 0; i < mediaPlayers.size(); i++)
        {
            release(i);
        }
        // Clearing the list means ids restart at 0 and no player exists until create is called
        // again, including the one the constructor made.
        mediaPlayers = new ArrayList<MediaPlayer>();
    }

    //==========================================================================================//
    //====================================== GETTERS ===========================================//
    //==========================================================================================//

    public boolean isPlaying(int id)
    {
        try
        {
            return getPlayer(id).isPlaying();
        }
        catch(Exception e)
        {
            Log.e(TAG, "Exception in isPlaying: " + e.toString());
            // A failure returns false, the same value as a player that is simply not playing.
            return false;
        }
    }

    public int getDuration(int id)
    {
        try
        {
            return getPlayer(id).getDuration();
        }
        catch(Exception e)
        {
            Log.e(TAG, "Exception in getDuration: " + e.toString());
            // -1 marks failure; a successful call returns the duration in milliseconds.
            return -1;
        }
    }

    //==========================================================================================//
    //=========================================== HELPERS ======================================//
    //==========================================================================================//

    private MediaPlayer getPlayer(int id) throws IndexOutOfBoundsException
    {
        // When logging is on, every per-id public call writes this line in addition to its own.
        if(logEnabled)
        {
            Log.d(TAG, "getPlayer id: " + id);
        }
        try
        {
            return mediaPlayers.get(id);
        }
        catch (IndexOutOfBoundsException e)
        {
            Log.e(TAG, "Exception in getPlayer: " + id + " " + e.toString());
            // Rethrown so the caller's catch block logs it too, or, in the play overloads that
            // call setVolume or setLooping directly, so it reaches the caller.
            throw e;
        }
    }

    //==========================================================================================//
    //========================================= CALLBACKS ======================================//
    //==========================================================================================//

    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared");
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, String.format("MediaPlayer error: %d, %d", what, extra));
        
        // Returning false means the error is not handled here, so the player also calls
        // onCompletion.
        return false;
    }

    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion");
    }

    //==========================================================================================//
    //========================================= NOTIFICATIONS ==================================//
    //==========================================================================================//

    public boolean isUseAwesomePlayer() {
        boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        // The property defaults to false, so the result is true only on API 21 or newer with the
        // property explicitly set.
        boolean useAwesome = SystemProperties.getBoolean("persist.sys.media.use-awesome", false);
        
        Log.d(TAG, String.format("isUseAwesomePlayer: isLollipop %s, useAwesome: %s", Boolean.toString(isLollipop), Boolean.toString(useAwesome)));
        
        return isLollipop && useAwesome;
    }

    public void openDeveloperSettings() {
        Log.d(TAG, "Opening settings.");
        // Launched from the stored context with no extra intent flags.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        context.startActivity(intent);
    }

    public void openSettingsIfUseAwesomePlayer()
    {
        // The dialog is built inside runOnUiThread, so this method can be called from any thread
        // as long as context is an Activity.
        if(isUseAwesomePlayer()) {
            ((Activity)context).runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.awesome_dialog_title);
                            builder.setMessage(R.string.awesome_dialog_message);
                            builder.setPositiveButton(R.string.awesome_dialog_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button opens the developer settings screen; the
                                    // negative button below only closes the dialog.
                                    openDeveloperSettings();
                                }
                            });

                            builder.setNegativeButton(R.string.awesome_dialog_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }
            );
        }
    }
}
