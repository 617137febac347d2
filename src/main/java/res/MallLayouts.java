package res;

import com.vip.gcmall.R;

/** Layouts of the shared widgets. */
public final class MallLayouts {
    public static final int common_action_bar = R.layout.common_action_bar;
    public static final int emty_view = R.layout.emty_view;
    public static final int error_view = R.layout.error_view;
    public static final int max_height_flex_container = R.layout.max_height_flex_container;
    public static final int v3_guide_dialog = R.layout.v3_guide_dialog;
    public static final int view_loading = R.layout.view_loading;

    private MallLayouts() {
    }
}
