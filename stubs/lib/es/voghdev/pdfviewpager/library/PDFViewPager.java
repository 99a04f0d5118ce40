// Stand-in for PdfViewPager (es.voghdev.pdfviewpager): the ViewPager that pages through a PDF's pages.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** A plain ViewPager; its pages come from a PDFPagerAdapter. */
public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context) {
        super(context);
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
