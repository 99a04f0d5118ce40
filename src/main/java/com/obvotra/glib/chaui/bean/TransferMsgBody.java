/*
 * Carries one text field, message, as the text of a transfer amount row.
 */
package com.obvotra.glib.chaui.bean;

/**
 * 转账金额消息
 */
public class TransferMsgBody implements MsgBody {
    private String message;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
