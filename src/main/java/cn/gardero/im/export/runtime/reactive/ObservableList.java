/*
 * Extends ArrayList so that each of its own change methods first edits the list and then tells
 * every registered callback the affected position and count. Callbacks are kept in a copy-on-write
 * list, so a callback may register or remove listeners while a change is being reported.
 */
package cn.gardero.im.export.runtime.reactive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list that tells its callbacks how it changed. Change it through the methods below (replaceAll,
 * insertAll, setItem, removeItems), which notify; the plain List methods change it silently.
 */
public class ObservableList<T> extends ArrayList<T> {

    /** Receives the changes of an ObservableList. */
    public abstract static class OnListChangedCallback<L> {
        public abstract void onChanged(L sender);

        public abstract void onItemRangeChanged(L sender, int positionStart, int itemCount);

        public abstract void onItemRangeInserted(L sender, int positionStart, int itemCount);

        public abstract void onItemRangeMoved(L sender, int fromPosition, int toPosition, int itemCount);

        public abstract void onItemRangeRemoved(L sender, int positionStart, int itemCount);
    }

    /**
     * Notification loops iterate a snapshot, so adding or removing a callback during onChanged
     * cannot cause a ConcurrentModificationException.
     */
    private final List<OnListChangedCallback> callbacks = new CopyOnWriteArrayList<>();

    public void addOnListChangedCallback(OnListChangedCallback callback) {
        // Null callbacks and ones already registered are ignored, so each callback hears a change
        // once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeOnListChangedCallback(OnListChangedCallback callback) {
        callbacks.remove(callback);
    }

    @SuppressWarnings("unchecked")
    public void replaceAll(Collection<? extends T> items) {
        // Null items empty the list, yet callbacks are still told onChanged.
        super.clear();
        if (items != null) {
            super.addAll(items);
        }
        for (OnListChangedCallback c : callbacks) {
            c.onChanged(this);
        }
    }

    @SuppressWarnings("unchecked")
    public void insertAll(int index, Collection<? extends T> items) {
        // A null or empty collection changes nothing and notifies no one.
        if (items == null || items.isEmpty()) {
            return;
        }
        // The index must be between 0 and size(), or ArrayList throws before any callback runs.
        super.addAll(index, items);
        for (OnListChangedCallback c : callbacks) {
            c.onItemRangeInserted(this, index, items.size());
        }
    }

    public void append(T item) {
        List<T> one = new ArrayList<>(1);
        one.add(item);
        // For example, on a list of size 3 this reports onItemRangeInserted(this, 3, 1).
        insertAll(size(), one);
    }

    @SuppressWarnings("unchecked")
    public void setItem(int index, T item) {
        // Reports one changed item at the index and never an insert.
        super.set(index, item);
        for (OnListChangedCallback c : callbacks) {
            c.onItemRangeChanged(this, index, 1);
        }
    }

    @SuppressWarnings("unchecked")
    public void removeItems(int index, int count) {
        // A count of zero or less removes nothing and notifies no one.
        if (count <= 0) {
            return;
        }
        // Removes positions index up to index + count - 1, so index 2 and count 3 drop items 2, 3
        // and 4.
        super.removeRange(index, index + count);
        for (OnListChangedCallback c : callbacks) {
            c.onItemRangeRemoved(this, index, count);
        }
    }
}
