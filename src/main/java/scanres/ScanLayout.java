package scanres;

import com.vip.gcmall.R;

/** Layout of the code scan page. */
public final class ScanLayout {
    public static final int fragmentCodeScan = R.layout.codescan_fragment;

    private ScanLayout() {
    }
}
