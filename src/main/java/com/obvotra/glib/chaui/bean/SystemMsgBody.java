/*
 * Carries one text field, message, as the content of a system notice row.
 */
package com.obvotra.glib.chaui.bean;

/**
 * 系统提示消息
 */
public class SystemMsgBody implements MsgBody {
    private String message;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
