package res;

import com.vip.gcmall.R;

/** View ids of the shared widgets: the common action bar, load-more footer, flex container, report rows and the new-app guide. */
public final class DisputeResIds {
    public static final int CONTENT_TEXT = R.id.report_content_text;
    public static final int SELECT_ICON = R.id.report_select_icon;
    public static final int btn_back = R.id.btn_back;
    public static final int btn_share = R.id.btn_share;
    public static final int recycler_view = R.id.recycler_view;
    public static final int tv_end = R.id.tv_end;
    public static final int tv_jump = R.id.tv_jump;
    public static final int tv_no_more = R.id.tv_no_more;
    public static final int tv_title = R.id.tv_title;

    private DisputeResIds() {
    }
}
