package res;

import com.vip.gcmall.R;

/** View ids of one bottom tab. */
public final class IdRes {
    public static final int bottom_navigation_badge = R.id.bottom_navigation_badge;
    public static final int iv_hot = R.id.iv_hot;
    public static final int tv_title = R.id.tv_title;

    private IdRes() {
    }
}
