package res;

import com.vip.gcmall.R;

/** Theme of the "move to the new app" guide dialog. */
public final class DialogThemes {
    public static final int STYLE = R.style.GuideDialogTheme;

    private DialogThemes() {
    }
}
