/*
 * Mirrors one styleable array and two of its attribute indexes from com.vip.gcmall.R under fixed
 * names; each index is a position into that array.
 */
package res;

import com.vip.gcmall.R;

/** Attributes of MaxHeightFlexContainer. */
public final class MallStyleables {
    public static final int[] MaxHeightFlexContainer = R.styleable.MaxHeightFlexContainer;
    public static final int MaxHeightFlexContainer_maxHeight = R.styleable.MaxHeightFlexContainer_android_maxHeight;
    public static final int MaxHeightFlexContainer_interceptTouch = R.styleable.MaxHeightFlexContainer_interceptTouch;

    private MallStyleables() {
    }
}
