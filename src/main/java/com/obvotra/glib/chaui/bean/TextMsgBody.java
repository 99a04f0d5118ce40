/*
 * Carries one text field, message, as the content of a text row.
 */
package com.obvotra.glib.chaui.bean;

/**
 * 文字消息
 */
public class TextMsgBody implements MsgBody {
    private String message;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
