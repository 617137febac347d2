package scanres;

import com.vip.gcmall.R;

/** Colour of the result points drawn on a decoded frame. */
public final class ScanColor {
    public static final int resultPoint = R.color.codescan_result_point;

    private ScanColor() {
    }
}
