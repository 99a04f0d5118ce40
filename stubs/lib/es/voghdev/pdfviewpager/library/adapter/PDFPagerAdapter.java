// Stand-in for PdfViewPager (es.voghdev.pdfviewpager): renders a PDF's pages with the served Apache PDFBox into a ViewPager.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * One page per PDF page, each drawn by PDFBox into a bitmap as wide as the pager, in an ImageView,
 * as the pager asks for it. A relative path is taken inside the cache directory (where
 * RemotePDFViewPager saves its file). A file that cannot be read gives no pages; a page that
 * cannot be drawn stays blank.
 */
public class PDFPagerAdapter extends PagerAdapter {
    private final Context context;
    private PDDocument document;
    private PDFRenderer renderer;

    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        File file = new File(pdfPath);
        if (!file.isAbsolute()) {
            file = new File(context.getCacheDir(), pdfPath);
        }
        try {
            document = Loader.loadPDF(file);
            renderer = new PDFRenderer(document);
        } catch (IOException e) {
            Log.w("PDFPagerAdapter", "cannot open " + file + ": " + e);
        }
    }

    @Override
    public int getCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.WHITE);
        int width = container.getWidth() > 0 ? container.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        try {
            float scale = width / document.getPage(position).getCropBox().getWidth();
            BufferedImage page = renderer.renderImage(position, scale, ImageType.RGB);
            int w = page.getWidth();
            int h = page.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(page.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
            image.setImageBitmap(bitmap);
        } catch (IOException e) {
            Log.w("PDFPagerAdapter", "cannot draw page " + position + ": " + e);
        }
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Closes the document and its file; the pager shows no more pages after this. */
    public void close() {
        try {
            if (document != null) {
                document.close();
            }
        } catch (IOException e) {
            Log.w("PDFPagerAdapter", "cannot close: " + e);
        }
    }
}
