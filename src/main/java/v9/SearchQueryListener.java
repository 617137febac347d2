package v9;

import com.gallafen.mall.goodslist3.R;

/** The styleable of ImageLoadView (ratio, circle, corners, border). */
public final class SearchQueryListener {
    private SearchQueryListener() {
    }

    public static final int[] ImageLoadView = R.styleable.ImageLoadView;
    public static final int ImageLoadView_widthHeightRatio = R.styleable.ImageLoadView_widthHeightRatio;
    public static final int ImageLoadView_heightWidthRatio = R.styleable.ImageLoadView_heightWidthRatio;
    public static final int ImageLoadView_circle = R.styleable.ImageLoadView_circle;
    public static final int ImageLoadView_cornerRadius = R.styleable.ImageLoadView_cornerRadius;
    public static final int ImageLoadView_corners = R.styleable.ImageLoadView_corners;
    public static final int ImageLoadView_borderWidth = R.styleable.ImageLoadView_borderWidth;
    public static final int ImageLoadView_borderColor = R.styleable.ImageLoadView_borderColor;
}
