package com.solnovia.cross_sum;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the looping background music while it runs. The player is static so the screens can pause
 * and restart it around ads and screen changes.
 */
public class BackgroundService extends Service
{
    /**
     * Null until onCreate runs and again after onDestroy, so any screen that pauses or restarts
     * the music must check for null first.
     */
    public static MediaPlayer backgroundMusic;

    @Override
    public void onCreate()
    {
        super.onCreate();
        backgroundMusic = MediaPlayer.create(this, R.raw.background_music);
        backgroundMusic.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Every start resumes the music, also after a screen paused it.
        backgroundMusic.start();
        // START_STICKY asks the system to recreate the service if it kills the process, and the
        // music then comes back.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        backgroundMusic.stop();
        backgroundMusic.release();
        // Cleared after release so that nothing calls into a released player.
        backgroundMusic = null;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
