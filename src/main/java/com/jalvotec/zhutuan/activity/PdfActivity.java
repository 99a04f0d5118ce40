/*
 * Shows a PDF fetched from a fixed remote URL. A RemotePDFViewPager downloads it and reports back
 * to this activity as its listener. On success a page adapter is built for the downloaded file and
 * the viewer is swapped into the root layout. The adapter is closed when the activity is
 * destroyed. The failure and progress callbacks do nothing.
 */
package com.jalvotec.zhutuan.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BaseActivity;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

public class PdfActivity extends BaseActivity implements DownloadFile.Listener {

    private RemotePDFViewPager remotePDFViewPager;
    protected LinearLayout remotePdfRoot;
    private PDFPagerAdapter adapter;
    private String mUrl = "http://docs.takeaway.example/static/upload/49942e259672dde3/257f6e716aa23cd9.pdf";

    protected PDFViewPager pdfViewPager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pdf);
        initView();
        setDownloadListener();
    }

    private void initView() {
        pdfViewPager = (PDFViewPager) findViewById(R.id.pdfViewPager);
        remotePdfRoot = (LinearLayout) findViewById(R.id.remote_pdf_root);
    }

    protected void setDownloadListener() {
        // Passing this as the listener routes onSuccess, onFailure and onProgressUpdate to this
        // activity.
        remotePDFViewPager = new RemotePDFViewPager(this, mUrl, this);
        remotePDFViewPager.setId(R.id.pdfViewPager);
    }
    @Override
    public void onSuccess(String url, String destinationPath) {
        // The adapter opens the file by the name taken from the URL, not by the destinationPath
        // argument.
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);
        updateLayout();
    }

    // Replaces the placeholder content with the downloaded document viewer
    private void updateLayout() {
        // Clearing the root without requesting a layout is enough, because the following addView
        // triggers one.
        remotePdfRoot.removeAllViewsInLayout();
        remotePdfRoot.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    @Override
    public void onFailure(Exception e) {

    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is still null if no download ever succeeded. Otherwise closing it releases
        // the open document.
        if (adapter != null) {
            adapter.close();
        }
    }
}
