/*
 * Plays one prompt sound at a time through a single static MediaPlayer; play releases any earlier
 * player first, and pause and release act only when a player exists.
 */
package cn.welvarex.liveness.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 动作提示音播放
 */
public class SoundPlayer {

    private static MediaPlayer sPlayer;

    /**
     * 停掉上一段提示音后播放 raw 资源；无法创建播放器时不播放
     */
    public static void play(Context context, int rawId) {
        release();
        sPlayer = MediaPlayer.create(context, rawId);
        if (sPlayer != null) {
            sPlayer.start();
        }
    }

    public static void pause() {
        if (sPlayer != null && sPlayer.isPlaying()) {
            sPlayer.pause();
        }
    }

    /**
     * Also used by play; afterwards pause does nothing until the next play.
     */
    public static void release() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
    }
}
