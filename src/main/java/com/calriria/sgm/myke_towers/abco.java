/*
 * Streams songs through at most one MediaPlayer, which each play replaces. Every change is
 * reported to in-process receivers through LocalBroadcastManager. Clients reach the service
 * through MusicBinder.getService, which returns this instance to a binding from the same process.
 * Switching songs broadcasts paused if a player existed, then buffering, then playing once
 * asynchronous preparation completes.
 */
package com.calriria.sgm.myke_towers;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * The bound music service: streams one song at a time and broadcasts each change of state as
 * "com.example.exoplayer.PLAYER_STATUS" with "state" 6 while buffering, 3 playing, 2 paused.
 */
public class abco extends Service {
    static final int STATE_BUFFERING = 6, STATE_PLAYING = 3, STATE_PAUSED = 2;
    private final IBinder binder = new MusicBinder();
    private MediaPlayer player;

    public class MusicBinder extends Binder {
        abco getService() {
            return abco.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void play(String url) {
        // stop() releases the current player, so the new one replaces it rather than playing
        // beside it.
        stop();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.start();
            sendState(STATE_PLAYING);
        });
        try {
            player.setDataSource(url);
            // prepareAsync returns at once, and the prepared listener above starts playback and
            // sends STATE_PLAYING later.
            player.prepareAsync();
            sendState(STATE_BUFFERING);
        } catch (IOException e) {
            // On a data-source error the failure is only logged: no buffering state is sent, and
            // the new player stays unprepared.
            Log.e("abco", "cannot play " + url, e);
        }
    }

    public void pause() {
        // Pausing when nothing plays sends nothing, so receivers see a paused state only after
        // actual playback.
        if (isPlaying()) {
            player.pause();
            sendState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
            sendState(STATE_PLAYING);
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
            // A stop sends the same paused state as a pause, so receivers cannot tell the two
            // apart.
            sendState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onDestroy() {
        // Releasing the player here frees it when the last client unbinds and the service ends.
        stop();
        super.onDestroy();
    }

    private void sendState(int state) {
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("com.example.exoplayer.PLAYER_STATUS").putExtra("state", state));
    }
}
