// Stand-in for the Diablo image loader SDK's display options (not served by any registry).
package com.r2.diablo.arch.component.imageloader;

/**
 * How to show an image in a view: the drawable resource shown while loading or when there is no
 * image (placeholder) and the one shown when the load fails (error image). {@code d} is the
 * placeholder field in the short form some callers write; it is used when no placeholder is set.
 */
public class ImageOptions {
    private int placeholder;
    private int errorImage;
    /** Placeholder resource, short form. */
    public int d;

    public ImageOptions() {
    }

    public int getPlaceholder() {
        return placeholder != 0 ? placeholder : d;
    }

    public void setPlaceholder(int placeholderRes) {
        this.placeholder = placeholderRes;
    }

    public int getPlaceholderRes() {
        return getPlaceholder();
    }

    public void setPlaceholderRes(int placeholderRes) {
        this.placeholder = placeholderRes;
    }

    public int getErrorImage() {
        return errorImage != 0 ? errorImage : getPlaceholder();
    }

    public void setErrorImage(int errorImageRes) {
        this.errorImage = errorImageRes;
    }

    public ImageOptions placeholder(int placeholderRes) {
        this.placeholder = placeholderRes;
        return this;
    }

    public ImageOptions withPlaceholder(int placeholderRes) {
        return placeholder(placeholderRes);
    }

    public ImageOptions error(int errorImageRes) {
        this.errorImage = errorImageRes;
        return this;
    }

    public ImageOptions withErrorImage(int errorImageRes) {
        return error(errorImageRes);
    }
}
