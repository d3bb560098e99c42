/*
 * Keeps a single shared list of MediaPlayer objects, where each id is an index, so that sounds
 * from the app's assets can play at the same time. Callers get the helper from instance(), grow
 * the list with create(n), give it a Context with setContext, then call load(id, file) and the
 * play, pause, stop or seek methods by id. Almost every call catches its own exceptions and logs
 * them; the query methods return -1 or false when they fail. Each player reports prepare, error
 * and completion events back to this helper, which only logs them. The helper can also check a
 * system property and, if it is set, show a dialog that opens the developer settings.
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
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;

/**
* Helper class to support playing multiple simultaneous sounds in the same source
* by having a separate MediaPlayer instance for each of the simultaneous sources.
*/
public class MediaPlayerHelper implements
       MediaPlayer.OnErrorListener,
       MediaPlayer.OnPreparedListener,
       MediaPlayer.OnCompletionListener  {

    private final static String TAG = "MediaPlayerHelper";
    /**
     * Created on the first call to instance() and reused after that.
     */
    private static MediaPlayerHelper instance = null;

    /**
     * The index in this list is the id used by every method. The list grows only through create,
     * and releaseAll replaces it with an empty one.
     */
    private ArrayList<MediaPlayer> mediaPlayers = new ArrayList<MediaPlayer>();
    /**
     * Null until setContext is called. load, openDeveloperSettings and the dialog depend on it,
     * and the dialog also casts it to Activity.
     */
    private Context context;
    private boolean logEnabled = false;

    /**
     * Creates one player, so id 0 is usable as soon as the helper exists.
     */
    private MediaPlayerHelper() {
        create();
    }

    public void setLog(boolean enabled) {
        if (enabled)
            Log.d(TAG, "setLog " + enabled);
        logEnabled = enabled;
    }

    public void setContext(Context activity) {
        if (logEnabled)
            Log.d(TAG, "setContext");
        context = activity;
    }

    public static MediaPlayerHelper instance() {
        if (instance == null)
            instance = new MediaPlayerHelper();
        return instance;
    }

    /**
     * Grows the pool up to the given number and never shrinks it. Example: with 1 player,
     * create(3) adds ids 1 and 2, and create(2) after that adds nothing.
     */
    public void create(int number) {
        if (logEnabled)
            Log.d(TAG, "create: " + number);
        int currentNumber = mediaPlayers.size();
        while (currentNumber < number) {
            final MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // The index always equals the current size here, so this appends to the end.
            mediaPlayers.add(currentNumber, mediaPlayer);
            currentNumber++;
        }
    }

    public void create() {
        create(1);
    }

    public void reset(int id) {
        if (logEnabled)
            Log.d(TAG, "reset: " + id);
        try {
            // After a reset the player is idle again and needs load before it can play.
            getPlayer(id).reset();
        } catch (Exception e) {
            Log.e(TAG, "Exception in reset: " + e.toString());
        }
    }

    public void resetAll() {
        for (int i = 0; i < mediaPlayers.size(); i++)
            reset(i);
    }

    @SuppressLint("NewApi")
    public void load(int id, String fileName) {
        if (logEnabled)
            Log.d(TAG, String.format("loadMusic %s id: %d", fileName, id));
        try {
            // openFd reads an asset from inside the package; it throws for assets stored
            // compressed, and that exception is caught and logged below.
            AssetFileDescriptor fd = context.getAssets().openFd(fileName);
            try {
                // The offset and length pick out this asset's bytes within the shared package
                // file.
                getPlayer(id).setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
                                            fd.getLength());
            } finally {
                // Closed whether or not setDataSource throws.
                fd.close();
            }
            // The legacy stream type is set first; on API 21 and above the attributes below
            // replace it, while keeping the same stream type.
            getPlayer(id).setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes attr = new AudioAttributes.Builder()
                         .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                         .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                         .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                         .build();
                getPlayer(id).setAudioAttributes(attr);
            }
            // Prepares the player synchronously, so it can play as soon as load returns. If any
            // step before this throws, the player stays unprepared and the error is only logged.
            getPlayer(id).prepare();
        } catch (Exception e) {
            Log.e(TAG, "Exception in loadMusic: " + e.toString());
        }
    }


    public void play(int id) {
        if (logEnabled)
            Log.d(TAG, "play id: " + id);
        try {
            getPlayer(id).start();
        } catch (Exception e) {
            Log.e(TAG, "Exception in play: " + e.toString());
        }
    }

    public void play(int id, float leftVolume, float rightVolume) {
        // This call is outside any try block, so an unknown id throws IndexOutOfBoundsException to
        // the caller, unlike play(id).
        getPlayer(id).setVolume(leftVolume, rightVolume);
        play(id);
    }

    public void play(int id, boolean looping) {
        getPlayer(id).setLooping(looping);
        play(id);
    }

    public void play(int id, float leftVolume, float rightVolume, boolean looping) {
        // The volume and looping setters can throw to the caller in the same way as in play(id,
        // left, right).
        getPlayer(id).setVolume(leftVolume, rightVolume);
        getPlayer(id).setLooping(looping);
        play(id);
    }

    public void pause(int id) {
        if (logEnabled)
            Log.d(TAG, "pause id: " + id);
        try {
            getPlayer(id).pause();
        } catch (Exception e) {
            Log.e(TAG, "Exception in pause: " + e.toString());
        }
    }

    public void pauseAll() {
        for (int i = 0; i < mediaPlayers.size(); i++ )
            pause(i);
    }

    public void stop(int id) {
        if (logEnabled)
            Log.d(TAG, "stop id: " + id);
        try {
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

    public void seekTo(int id, int milisec) {
        try {
            // The position is given in milliseconds.
            getPlayer(id).seekTo(milisec);
        } catch (Exception e) {
            Log.e(TAG, "Exception in seekTo: " + e.toString());
        }
    }

    public int getCurrentPosition(int id) {
        // Stays -1 if the id is unknown or the call throws.
        int position = -1;
        try {
            position = getPlayer(id).getCurrentPosition();
        } catch (Exception e) {
            Log.e(TAG, "Exception in getCurrentPosition: " + e.toString());
        }
        return position;
    }

    public void setVolume(int id, float leftVolume, float rightVolume) {
        try {
            getPlayer(id).setVolume(leftVolume, rightVolume);
        } catch (Exception e) {
            Log.e(TAG, "Exception in setVolume: " + e.toString());
        }
    }

    public void release(int id) {
        if (logEnabled)
        Log.d(TAG, "release id: " + id);
        try {
            getPlayer(id).release();
        } catch (Exception e) {
            Log.e(TAG, "Exception in release: " + e.toString());
        }
    }

    public void releaseAll() {
        for (int i = 0; i < mediaPlayers.size(); i++ )
            release(i);
        // After this, no id is valid until create is called again.
        mediaPlayers = new ArrayList<MediaPlayer>();
    }

    public boolean isPlaying(int id) {
        // Stays false if the id is unknown or the call throws.
        boolean isPlaying = false;
        try {
            isPlaying = getPlayer(id).isPlaying();
        } catch (Exception e) {
            Log.e(TAG, "Exception in isPlaying: " + e.toString());
        }
        return isPlaying;
    }

    public int getDuration(int id) {
        int duration = -1;
        try {
            duration = getPlayer(id).getDuration();
        } catch (Exception e) {
            Log.e(TAG, "Exception in getDuration: " + e.toString());
        }
        return duration;
    }

    private MediaPlayer getPlayer(int id) throws IndexOutOfBoundsException {
        if (logEnabled)
            Log.d(TAG, "getPlayer id: " + id);
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = mediaPlayers.get(id);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Exception in getPlayer: " + id + " " + e.toString());
            // Logs and then rethrows the exception, so callers that catch it log the same failure
            // a second time.
            throw e;
        }
        return mediaPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, String.format("MediaPlayer error: %d, %d", what, extra));
        // Returning false means the error is not handled here, so the player goes on to call
        // onCompletion.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion");
    }

    public boolean isUseAwesomePlayer() {

        boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        // Read with false as the default, so if the property is missing the result is false.
        boolean useAwesome = SystemProperties.getBoolean("persist.sys.media.use-awesome", false);
        Log.d(TAG, String.format("isUseAwesomePlayer: isLollipop %s, useAwesome: %s", Boolean.toString(isLollipop), Boolean.toString(useAwesome)));
        // True only when both conditions hold.
        return isLollipop && useAwesome;
    }

    public void openDeveloperSettings() {
        Log.d(TAG, "Opening settings.");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        context.startActivity(intent);
    }

    public void openSettingsIfUseAwesomePlayer() {
        if (isUseAwesomePlayer()) {
            // The context must be an Activity, otherwise this cast throws.
            Activity activity = (Activity) context;
            // We're running in a thread and the dialog needs to run on the main UI thread
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.awesome_dialog_title);
                    builder.setMessage(R.string.awesome_dialog_message);
                    builder.setPositiveButton(R.string.awesome_dialog_ok,
                                              new DialogInterface.OnClickListener() {
                                                  public void onClick(DialogInterface dialog, int which) {
                                                      openDeveloperSettings();
                                                  }
                                              });
                    // The negative button has an empty listener, so it only closes the dialog.
                    builder.setNegativeButton(R.string.awesome_dialog_cancel,
                                              new DialogInterface.OnClickListener() {
                                                  public void onClick(DialogInterface dialog, int which) {
                                                  }
                                              });
                    builder.create().show();
                }
            });
        }
    }

    // ***end of MediaPlayerHelper class
}
