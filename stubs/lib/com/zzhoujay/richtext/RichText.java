// Stand-in for RichText (com.zzhoujay.richtext): only the image cache folder the app sets up.
package com.zzhoujay.richtext;

import android.content.Context;

import java.io.File;

public class RichText {

    /** Makes the folder (under the app's cache) where rich text images are kept. */
    public static void initCacheDir(Context context) {
        new File(context.getCacheDir(), "richText").mkdirs();
    }
}
