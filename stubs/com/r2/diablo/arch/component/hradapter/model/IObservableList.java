// Stand-in for the Diablo hradapter SDK's observable list contract (not served by any registry).
package com.r2.diablo.arch.component.hradapter.model;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

/** A list that tells registered observers (usually a RecyclerView adapter) about every change. */
public interface IObservableList<E> extends List<E> {
    /** Replaces the whole content; a null collection empties the list. */
    void setAll(Collection<? extends E> items);

    void registerObserver(RecyclerView.AdapterDataObserver observer);

    void unregisterObserver(RecyclerView.AdapterDataObserver observer);
}
