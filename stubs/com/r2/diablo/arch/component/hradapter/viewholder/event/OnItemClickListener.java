// Stand-in for the Diablo hradapter SDK's item click callback (not served by any registry).
package com.r2.diablo.arch.component.hradapter.viewholder.event;

import android.view.View;

import com.r2.diablo.arch.component.hradapter.model.IObservableList;

/** Passed as an item view holder's listener: a tap on the item view is reported here. */
public interface OnItemClickListener<D> {
    void onItemClicked(View view, IObservableList<?> list, int position, D data);
}
