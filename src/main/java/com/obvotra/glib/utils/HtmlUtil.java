package com.obvotra.glib.utils;

import android.text.Html;

public class HtmlUtil {

    /** The plain text of an HTML fragment: tags dropped, entities decoded, spaces collapsed. */
    public static String getTextFromHtml(String html) {
        if (html == null) {
            return "";
        }
        return Html.fromHtml(html).toString().replace("\uFFFC", "").replaceAll("\\s+", " ").trim();
    }
}
