// Stand-in for the Diablo hradapter SDK's view lookup helper of an item view holder (not served by any registry).
package com.r2.diablo.arch.component.hradapter.viewholder;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Finds (and caches) child views of one item view and sets common properties on them. The short
 * names are the forms some callers use: a() root view, b(id) child view, d(id, l) click listener,
 * e(id, text) text.
 */
public class DrawViewHelper {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public DrawViewHelper(View itemView) {
        this.itemView = itemView;
    }

    /** The child view with this id, or null when the item view has none. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null && itemView != null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public <T extends View> T findView(int id) {
        return getView(id);
    }

    public View get(int id) {
        return getView(id);
    }

    public View b(int id) {
        return getView(id);
    }

    /** The item (root) view. */
    public View getView() {
        return itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public View getRootView() {
        return itemView;
    }

    public View getConvertView() {
        return itemView;
    }

    public View a() {
        return itemView;
    }

    public DrawViewHelper setText(int id, CharSequence text) {
        View view = getView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public DrawViewHelper e(int id, CharSequence text) {
        return setText(id, text);
    }

    /** Shows (VISIBLE) or hides (GONE) the child view. */
    public DrawViewHelper setVisible(int id, boolean visible) {
        View view = getView(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public DrawViewHelper setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public DrawViewHelper d(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }
}
