package com.obvotra.glib.chaui.bean;

/**
 * 视频消息: extra is the path of the first-frame thumbnail.
 */
public class VideoMsgBody implements MsgBody {
    private String extra;

    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
