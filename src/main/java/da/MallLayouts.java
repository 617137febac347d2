package da;

import com.vip.gcmall.R;

/** Layout of the common search bar. */
public final class MallLayouts {
    public static final int common_search_bar = R.layout.common_search_bar;

    private MallLayouts() {
    }
}
