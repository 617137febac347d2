// Stand-in for the Diablo hradapter SDK's view holder creator (not served by any registry).
package com.r2.diablo.arch.component.hradapter.viewholder;

import android.view.ViewGroup;

/** Builds the holder (and its item view) for one view type. */
public interface ViewHolderCreator<VH extends ItemViewHolder<?>> {
    VH create(ViewGroup parent, int viewType);
}
