package com.welronor.utility;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Plays one-shot clips, several at once; destroy() stops every clip still playing.
 */
public class audio {
    private static final String LOG_TAG = "audio";
    private final ArrayList<MediaPlayer> mPlayers = new ArrayList<>();

    /**
     * The player is released when the clip ends, then listener (may be null) is called. A clip
     * that cannot be created plays nothing and the listener is called at once.
     */
    public void startOneShot(Context context, int rawId, final MediaPlayer.OnCompletionListener listener) {
        final MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player == null) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "startOneShot(%d) -> no player", rawId));
            if (listener != null) listener.onCompletion(null);
            return;
        }
        synchronized (mPlayers) {
            mPlayers.add(player);
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                synchronized (mPlayers) {
                    mPlayers.remove(player);
                }
                player.release();
                if (listener != null) listener.onCompletion(mp);
            }
        });
        player.start();
    }

    public void destroy() {
        synchronized (mPlayers) {
            for (MediaPlayer player : mPlayers) {
                player.stop();
                player.release();
            }
            mPlayers.clear();
        }
    }
}
