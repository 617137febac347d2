package res;

import com.vip.gcmall.R;

/** Animation of a page leaving when popped (the onboarding page). */
public final class PopExitAnims {
    public static final int popExitAnim = R.anim.slide_out_bottom;

    private PopExitAnims() {
    }
}
