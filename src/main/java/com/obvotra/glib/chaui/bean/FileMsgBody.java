package com.obvotra.glib.chaui.bean;

/**
 * 文件消息: the shown file name and its size in bytes.
 */
public class FileMsgBody implements MsgBody {
    private String displayName;
    private long size;

    public String getDisplayName() { return displayName; }
    public long getSize() { return size; }
}
