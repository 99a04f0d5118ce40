// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): plain stand-in, remembers the chosen player engine.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
