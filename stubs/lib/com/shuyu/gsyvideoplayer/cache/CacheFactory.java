// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): plain stand-in, remembers the chosen cache mode.
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {
    private static Class<?> cacheManager;

    public static void setCacheManager(Class<?> manager) {
        cacheManager = manager;
    }
}
