// Stand-in for the Diablo hradapter SDK's view type registry (not served by any registry).
package com.r2.diablo.arch.component.hradapter.viewholder;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.r2.diablo.arch.component.hradapter.model.TypeEntry;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Maps view types to the holders that draw them: either a layout id plus a holder class (built
 * through its (View) constructor) or a {@link ViewHolderCreator}, each with an optional listener
 * handed to every holder of that type. The view type of a position comes from the
 * {@link PositionToViewTypeConverter}; without one, a {@link TypeEntry} row gives its item type
 * and any other row gives 0.
 */
public class ItemViewHolderFactory<D> {

    /** Told about each holder this factory has just built. */
    public interface OnViewHolderCreatedListener {
        void onViewHolderCreated(int viewType, ItemViewHolder<?> holder);
    }

    /** Answers the view type of the item at a position. */
    public interface PositionToViewTypeConverter<D> {
        int convert(List<D> list, int position);
    }

    private static final class LayoutCreator implements ViewHolderCreator<ItemViewHolder<?>> {
        final int layoutId;
        final Class<? extends ItemViewHolder<?>> holderClass;

        LayoutCreator(int layoutId, Class<? extends ItemViewHolder<?>> holderClass) {
            this.layoutId = layoutId;
            this.holderClass = holderClass;
        }

        @Override
        public ItemViewHolder<?> create(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            try {
                Constructor<? extends ItemViewHolder<?>> constructor = holderClass.getConstructor(View.class);
                return constructor.newInstance(itemView);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + holderClass.getName()
                        + " with its (View) constructor", e);
            }
        }
    }

    private final SparseArray<ViewHolderCreator<?>> creators = new SparseArray<>();
    private final SparseArray<Object> listeners = new SparseArray<>();
    private PositionToViewTypeConverter<D> converter;
    private OnViewHolderCreatedListener createdListener;

    public ItemViewHolderFactory() {
    }

    public ItemViewHolderFactory(PositionToViewTypeConverter<D> converter) {
        this.converter = converter;
    }

    public void setPositionToViewTypeConverter(PositionToViewTypeConverter<D> converter) {
        this.converter = converter;
    }

    public ItemViewHolderFactory<D> add(int viewType, int layoutId, Class<? extends ItemViewHolder<?>> holderClass) {
        return add(viewType, layoutId, holderClass, null);
    }

    public ItemViewHolderFactory<D> add(int viewType, int layoutId, Class<? extends ItemViewHolder<?>> holderClass,
                                        Object listener) {
        return add(viewType, new LayoutCreator(layoutId, holderClass), listener);
    }

    public ItemViewHolderFactory<D> add(int viewType, ViewHolderCreator<? extends ItemViewHolder<?>> creator) {
        return add(viewType, creator, null);
    }

    public ItemViewHolderFactory<D> add(int viewType, ViewHolderCreator<? extends ItemViewHolder<?>> creator,
                                        Object listener) {
        creators.put(viewType, creator);
        if (listener != null) {
            listeners.put(viewType, listener);
        } else {
            listeners.remove(viewType);
        }
        return this;
    }

    public SparseArray<ViewHolderCreator<?>> getViewHolderCreators() {
        return creators;
    }

    public Object getListener(int viewType) {
        return listeners.get(viewType);
    }

    public int getItemViewType(List<D> list, int position) {
        if (converter != null) {
            return converter.convert(list, position);
        }
        Object item = list != null && position >= 0 && position < list.size() ? list.get(position) : null;
        if (item instanceof TypeEntry) {
            return ((TypeEntry<?>) item).getItemType();
        }
        return 0;
    }

    /** Builds the holder for a view type and hands it the listener registered with that type. */
    public ItemViewHolder<?> create(ViewGroup parent, int viewType) {
        ViewHolderCreator<?> creator = creators.get(viewType);
        if (creator == null) {
            throw new IllegalStateException("no view holder registered for view type " + viewType);
        }
        ItemViewHolder<?> holder = creator.create(parent, viewType);
        Object listener = listeners.get(viewType);
        if (listener != null) {
            holder.setListener(listener);
        }
        if (createdListener != null) {
            createdListener.onViewHolderCreated(viewType, holder);
        }
        return holder;
    }

    public void setOnViewHolderCreatedListener(OnViewHolderCreatedListener listener) {
        this.createdListener = listener;
    }
}
