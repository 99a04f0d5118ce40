// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): plain stand-in, no player engine is rebuilt.
package com.shuyu.gsyvideoplayer.player;

/** Names the ijk player engine; nothing plays here. */
public class IjkPlayerManager {
}
