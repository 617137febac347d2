/*
 * Six view ids of the common search bar, exposed as static final fields that hold the R.id values.
 * The class cannot be instantiated.
 */
package da;

import com.vip.gcmall.R;

/** View ids of the common search bar. */
public final class SearchBarIds {
    public static final int back_button = R.id.back_button;
    public static final int clear_button = R.id.clear_button;
    public static final int search_button = R.id.search_button;
    public static final int search_icon = R.id.search_icon;
    public static final int search_input = R.id.search_input;
    public static final int search_view = R.id.search_view;

    private SearchBarIds() {
    }
}
