package com.obvotra.glib.chaui.bean;

/**
 * 图片消息: thumbPath is the local file while sending, thumbUrl the address on the server.
 */
public class ImageMsgBody implements MsgBody {
    private String thumbUrl;
    private String thumbPath;

    public String getThumbUrl() { return thumbUrl; }
    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
    public String getThumbPath() { return thumbPath; }
    public void setThumbPath(String thumbPath) { this.thumbPath = thumbPath; }
}
