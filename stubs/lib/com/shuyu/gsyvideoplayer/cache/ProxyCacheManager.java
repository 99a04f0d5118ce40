// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): plain stand-in, names the proxy cache mode.
package com.shuyu.gsyvideoplayer.cache;

public class ProxyCacheManager {
}
