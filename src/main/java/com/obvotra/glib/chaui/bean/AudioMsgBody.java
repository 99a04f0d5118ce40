package com.obvotra.glib.chaui.bean;

/**
 * 语音消息: the recorded file and its length in seconds.
 */
public class AudioMsgBody implements MsgBody {
    private String localPath;
    private int duration;

    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
}
