package com.obvotra.glib.chaui.bean;

/**
 * Content of one chat message; the concrete body tells the row how to show it.
 */
public interface MsgBody {
}
