package placeholder;

import com.vip.gcmall.R;

/** Images shown while a picture loads. */
public final class PlaceholderImages {
    public static final int GOODS_PLACEHOLDER = R.drawable.goods_placeholder;

    private PlaceholderImages() {
    }
}
