// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): plain stand-in, nothing plays here, so the chosen cache mode is not kept.
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {

    public static void setCacheManager(Class<?> manager) {
    }
}
