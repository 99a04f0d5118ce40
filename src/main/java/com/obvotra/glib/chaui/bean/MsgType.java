package com.obvotra.glib.chaui.bean;

/**
 * Kind of a chat message, which picks its row layout.
 */
public enum MsgType {
    TEXT, IMAGE, VIDEO, FILE, AUDIO, TRANSFER, SYSTEM
}
