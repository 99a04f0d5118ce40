/*
 * Keeps one shared MediaPlayer across calls: playSound creates it the first time and resets it on
 * later calls, so a new clip stops the one playing; release frees it, and the next playSound
 * builds a fresh player.
 */
package com.obvotra.glib.chaui.widget;

import android.content.Context;
import android.media.MediaPlayer;

import com.obvotra.glib.chaui.util.LogUtil;

/**
 * Plays one voice message at a time.
 */
public class MediaManager {
    private static MediaPlayer player;

    public static void playSound(Context context, String path, MediaPlayer.OnCompletionListener listener) {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            // reset returns the player to idle so setDataSource can be called on it again.
            player.reset();
        }
        try {
            player.setOnCompletionListener(listener);
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtil.d("播放失败：" + e);
        }
    }

    public static void reset() {
        if (player != null) {
            player.reset();
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
