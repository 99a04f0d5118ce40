package com.obvotra.glib.chaui.bean;

/**
 * Delivery state of an own message: the row shows a spinner while SENDING and a mark when FAILED.
 */
public enum MsgSendStatus {
    SENDING, FAILED, SENT
}
