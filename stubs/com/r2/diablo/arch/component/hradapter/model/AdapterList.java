// Stand-in for the Diablo hradapter SDK's observable adapter list (not served by any registry).
package com.r2.diablo.arch.component.hradapter.model;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An ArrayList that reports inserts, removals, replacements and resets to its observers. */
public class AdapterList<E> extends ArrayList<E> implements IObservableList<E> {
    private final List<RecyclerView.AdapterDataObserver> observers = new CopyOnWriteArrayList<>();

    public AdapterList() {
        super();
    }

    public AdapterList(Collection<? extends E> items) {
        super(items == null ? new ArrayList<E>() : items);
    }

    @Override
    public void registerObserver(RecyclerView.AdapterDataObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void unregisterObserver(RecyclerView.AdapterDataObserver observer) {
        observers.remove(observer);
    }

    protected void notifyChanged() {
        for (RecyclerView.AdapterDataObserver o : observers) o.onChanged();
    }

    protected void notifyInserted(int start, int count) {
        if (count <= 0) return;
        for (RecyclerView.AdapterDataObserver o : observers) o.onItemRangeInserted(start, count);
    }

    protected void notifyRemoved(int start, int count) {
        if (count <= 0) return;
        for (RecyclerView.AdapterDataObserver o : observers) o.onItemRangeRemoved(start, count);
    }

    protected void notifyRangeChanged(int start, int count) {
        if (count <= 0) return;
        for (RecyclerView.AdapterDataObserver o : observers) o.onItemRangeChanged(start, count);
    }

    @Override
    public void setAll(Collection<? extends E> items) {
        super.clear();
        if (items != null) {
            super.addAll(items);
        }
        notifyChanged();
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        notifyInserted(size() - 1, 1);
        return added;
    }

    @Override
    public void add(int index, E element) {
        super.add(index, element);
        notifyInserted(index, 1);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        int start = size();
        boolean changed = super.addAll(c);
        if (changed) notifyInserted(start, c.size());
        return changed;
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        boolean changed = super.addAll(index, c);
        if (changed) notifyInserted(index, c.size());
        return changed;
    }

    @Override
    public E set(int index, E element) {
        E old = super.set(index, element);
        notifyRangeChanged(index, 1);
        return old;
    }

    @Override
    public E remove(int index) {
        E old = super.remove(index);
        notifyRemoved(index, 1);
        return old;
    }

    @Override
    public boolean remove(Object o) {
        int index = indexOf(o);
        if (index < 0) return false;
        remove(index);
        return true;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean changed = super.removeAll(c);
        if (changed) notifyChanged();
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        boolean changed = super.retainAll(c);
        if (changed) notifyChanged();
        return changed;
    }

    @Override
    public void clear() {
        int count = size();
        super.clear();
        notifyRemoved(0, count);
    }

    /** Moves the item at {@code fromPosition} to {@code toPosition}. */
    public void move(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        E item = super.remove(fromPosition);
        super.add(toPosition, item);
        for (RecyclerView.AdapterDataObserver o : observers) o.onItemRangeMoved(fromPosition, toPosition, 1);
    }
}
