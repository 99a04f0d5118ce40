// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): plain stand-in, nothing plays here, so the chosen player engine is not kept.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    public static void setPlayManager(Class<?> manager) {
    }
}
