package res;

import com.vip.gcmall.R;

/** Layout of one bottom tab. */
public final class TabViewTypes {
    public static final int bottom_tab_item = R.layout.bottom_tab_item;

    private TabViewTypes() {
    }
}
