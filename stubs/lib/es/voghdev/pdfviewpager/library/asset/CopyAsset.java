// Stand-in for PdfViewPager (es.voghdev.pdfviewpager): copies a bundled asset to a file.
package es.voghdev.pdfviewpager.library.asset;

public interface CopyAsset {
    void copy(String assetName, String destinationPath);
}
