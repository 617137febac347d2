package res;

import com.vip.gcmall.R;

/** Text colours of the bottom tabs. */
public final class ColorRes {
    public static final int tab_text = R.color.tab_text;
    public static final int tab_text_selected = R.color.tab_text_selected;

    private ColorRes() {
    }
}
