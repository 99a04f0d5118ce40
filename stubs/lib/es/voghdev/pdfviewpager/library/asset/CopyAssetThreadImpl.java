// Stand-in for PdfViewPager (es.voghdev.pdfviewpager): copies an asset to a file on a background thread.
package es.voghdev.pdfviewpager.library.asset;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A missing asset or a write error is logged and leaves no file behind; handler is not needed as nobody waits for the copy. */
public class CopyAssetThreadImpl implements CopyAsset {
    private final Context context;

    public CopyAssetThreadImpl(Context context, Handler handler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void copy(final String assetName, final String destinationPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dest = new File(destinationPath);
                try (InputStream in = context.getAssets().open(assetName);
                     OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    dest.delete();
                    Log.w("CopyAsset", "cannot copy " + assetName + ": " + e.getMessage());
                }
            }
        }).start();
    }
}
