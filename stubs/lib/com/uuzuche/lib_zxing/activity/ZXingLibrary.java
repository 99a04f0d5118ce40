// Stand-in for the ZXing wrapper (com.uuzuche.lib_zxing): plain stand-in, the app opens no scanner screen to size.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    /** The wrapper sizes its scanner view from the display here; this app never opens that view. */
    public static void initDisplayOpinion(Context context) {
    }
}
