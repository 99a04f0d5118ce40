// Stand-in for PdfViewPager (es.voghdev.pdfviewpager): a PDF pager that first downloads its file.
package es.voghdev.pdfviewpager.library;

import android.content.Context;

import java.io.File;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl;
import es.voghdev.pdfviewpager.library.util.FileUtil;

/**
 * Starts downloading url into the cache directory, under the file name the URL ends with, as soon
 * as it is made; the listener hears the progress, then onSuccess(url, path) or onFailure(e). The
 * caller then gives it a PDFPagerAdapter for that file.
 */
public class RemotePDFViewPager extends PDFViewPager {

    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        String destination = new File(context.getCacheDir(), FileUtil.extractFileNameFromURL(url)).getAbsolutePath();
        new DownloadFileUrlConnectionImpl(listener).download(url, destination);
    }
}
