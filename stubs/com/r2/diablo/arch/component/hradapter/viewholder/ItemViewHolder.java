// Stand-in for the Diablo hradapter SDK's item view holder (not served by any registry).
package com.r2.diablo.arch.component.hradapter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.r2.diablo.arch.component.hradapter.model.IObservableList;
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener;

import java.util.List;

/**
 * A RecyclerView holder bound to one item of type D. The adapter calls {@link #bind}; subclasses
 * override {@link #onBindItemData} (and {@link #onBindItemEvent}) to draw the item. The listener
 * is the object registered with the view type in {@link ItemViewHolderFactory}; when it is an
 * {@link OnItemClickListener}, a tap on the item view is reported to it.
 */
public class ItemViewHolder<D> extends RecyclerView.ViewHolder {
    private final DrawViewHelper helper;
    private D data;
    private List<D> dataList;
    private int itemPosition = RecyclerView.NO_POSITION;
    private Object listener;

    public ItemViewHolder(View itemView) {
        super(itemView);
        this.helper = new DrawViewHelper(itemView);
    }

    /** Called by the adapter for each bind: stores the item, then runs the bind hooks. */
    @SuppressWarnings("unchecked")
    public void bind(List<?> dataList, int position, D data) {
        this.dataList = (List<D>) dataList;
        this.itemPosition = position;
        this.data = data;
        bindDefaultClick();
        onBindItemData(data);
        onBindItemEvent(data, listener);
    }

    @SuppressWarnings("unchecked")
    private void bindDefaultClick() {
        if (listener instanceof OnItemClickListener) {
            final OnItemClickListener<D> clickListener = (OnItemClickListener<D>) listener;
            itemView.setOnClickListener(v -> {
                List<D> list = getDataList();
                clickListener.onItemClicked(v,
                        list instanceof IObservableList ? (IObservableList<?>) list : null,
                        getItemPosition(), getData());
            });
        }
    }

    /** Draws the item; the base only remembers it. */
    public void onBindItemData(D data) {
        this.data = data;
    }

    /** Wires the item's events; the base does nothing beyond the default item click. */
    public void onBindItemEvent(D data, Object listener) {
    }

    /** Called when the item view is attached to the window. */
    public void onViewAttachedToWindow() {
    }

    /** Called when the item view is detached from the window. */
    public void onViewDetachedFromWindow() {
    }

    /** Called when the adapter recycles this holder. */
    public void onViewRecycled() {
    }

    public DrawViewHelper getHelper() {
        return helper;
    }

    /** The item view. */
    public View getView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public D getData() {
        return data;
    }

    public D getItemData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public List<D> getDataList() {
        return dataList;
    }

    public void setDataList(List<D> dataList) {
        this.dataList = dataList;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public Object getListener() {
        return listener;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }
}
