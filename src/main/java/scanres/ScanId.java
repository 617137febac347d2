/*
 * Maps the code scan page's view ids from com.vip.gcmall.R to shorter field names; ivClose and
 * btnTorch add prefixes that the R names lack.
 */
package scanres;

import com.vip.gcmall.R;

/** View ids of the code scan page (codescan_fragment). */
public final class ScanId {
    public static final int barcodeView = R.id.codescan_barcode_view;
    public static final int ivClose = R.id.codescan_close;
    public static final int scanContainer = R.id.codescan_container;
    public static final int btnTorch = R.id.codescan_torch;
    public static final int resultImage = R.id.codescan_result_image;

    private ScanId() {
    }
}
