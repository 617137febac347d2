// Stand-in for the Diablo hradapter SDK's RecyclerView adapter (not served by any registry).
package com.r2.diablo.arch.component.hradapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.r2.diablo.arch.component.hradapter.model.AdapterList;
import com.r2.diablo.arch.component.hradapter.model.IObservableList;
import com.r2.diablo.arch.component.hradapter.model.TypeEntry;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over an observable list: holders come from an {@link ItemViewHolderFactory},
 * list changes are forwarded to RecyclerView, and header / footer views can be placed before and
 * after the items. A {@link TypeEntry} row is bound to its holder as its entry.
 */
public class RecyclerViewAdapter<D> extends RecyclerView.Adapter<ItemViewHolder> {
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE / 2;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 4;

    private final Context context;
    private final ItemViewHolderFactory<D> factory;
    private IObservableList<D> dataList;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final List<Integer> headerTypes = new ArrayList<>();
    private final List<Integer> footerTypes = new ArrayList<>();
    private int nextHeaderType = TYPE_HEADER_BASE;
    private int nextFooterType = TYPE_FOOTER_BASE;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final RecyclerView.AdapterDataObserver listObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            run(RecyclerViewAdapter.this::notifyDataSetChanged);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            run(() -> notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount));
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            run(() -> notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount));
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            run(() -> notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount));
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            run(RecyclerViewAdapter.this::notifyDataSetChanged);
        }

        private void run(Runnable notify) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notify.run();
            } else {
                // Off the main thread only a full refresh is safe, done once the list settles.
                mainHandler.post(RecyclerViewAdapter.this::notifyDataSetChanged);
            }
        }
    };

    public RecyclerViewAdapter(Context context, ItemViewHolderFactory<D> factory) {
        this(context, (IObservableList<D>) new AdapterList<D>(), factory);
    }

    public RecyclerViewAdapter(Context context, List<D> list, ItemViewHolderFactory<D> factory) {
        this(context, (IObservableList<D>) new AdapterList<D>(list), factory);
    }

    public RecyclerViewAdapter(Context context, IObservableList<D> list, ItemViewHolderFactory<D> factory) {
        this.context = context;
        this.factory = factory != null ? factory : new ItemViewHolderFactory<D>();
        setDataList(list);
    }

    public Context getContext() {
        return context;
    }

    public ItemViewHolderFactory<D> getItemViewHolderFactory() {
        return factory;
    }

    public IObservableList<D> getDataList() {
        return dataList;
    }

    /** Shows another list (observed from now on); a null list shows nothing. */
    public void setDataList(IObservableList<D> list) {
        if (dataList != null) {
            dataList.unregisterObserver(listObserver);
        }
        dataList = list != null ? list : new AdapterList<D>();
        dataList.registerObserver(listObserver);
        notifyDataSetChanged();
    }

    public D getItem(int dataPosition) {
        return dataPosition >= 0 && dataPosition < dataList.size() ? dataList.get(dataPosition) : null;
    }

    public void setAll(Collection<? extends D> items) {
        dataList.setAll(items);
    }

    public void addAll(Collection<? extends D> items) {
        if (items != null) {
            dataList.addAll(items);
        }
    }

    public void add(D item) {
        dataList.add(item);
    }

    public void add(int index, D item) {
        dataList.add(index, item);
    }

    public boolean remove(D item) {
        return dataList.remove(item);
    }

    public void clear() {
        dataList.clear();
    }

    // ---- headers and footers ----

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public void addHeader(View view) {
        if (view == null || headers.contains(view)) return;
        headers.add(view);
        headerTypes.add(nextHeaderType++);
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(View view) {
        if (view == null || footers.contains(view)) return;
        footers.add(view);
        footerTypes.add(nextFooterType++);
        notifyItemInserted(getHeaderCount() + dataList.size() + footers.size() - 1);
    }

    public void removeHeader(View view) {
        int index = headers.indexOf(view);
        if (index < 0) return;
        headers.remove(index);
        headerTypes.remove(index);
        notifyItemRemoved(index);
    }

    public void removeFooter(View view) {
        int index = footers.indexOf(view);
        if (index < 0) return;
        footers.remove(index);
        footerTypes.remove(index);
        notifyItemRemoved(getHeaderCount() + dataList.size() + index);
    }

    public void removeAllHeader() {
        int count = headers.size();
        headers.clear();
        headerTypes.clear();
        if (count > 0) notifyItemRangeRemoved(0, count);
    }

    public void removeAllFooter() {
        int count = footers.size();
        footers.clear();
        footerTypes.clear();
        if (count > 0) notifyItemRangeRemoved(getHeaderCount() + dataList.size(), count);
    }

    public boolean isHeaderPosition(int position) {
        return position < headers.size();
    }

    public boolean isFooterPosition(int position) {
        return position >= headers.size() + dataList.size();
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return headers.size() + dataList.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerTypes.get(position);
        }
        if (isFooterPosition(position)) {
            return footerTypes.get(position - headers.size() - dataList.size());
        }
        return factory.getItemViewType(dataList, position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        if (isHeaderPosition(position)) {
            return headerTypes.get(position);
        }
        if (isFooterPosition(position)) {
            return footerTypes.get(position - headers.size() - dataList.size());
        }
        Object item = dataList.get(position - headers.size());
        return item == null ? position : System.identityHashCode(item) & 0xffffffffL;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int headerIndex = headerTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            return wrap(headers.get(headerIndex), parent);
        }
        int footerIndex = footerTypes.indexOf(viewType);
        if (footerIndex >= 0) {
            return wrap(footers.get(footerIndex), parent);
        }
        return factory.create(parent, viewType);
    }

    private ItemViewHolder<Object> wrap(View view, ViewGroup parent) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new ItemViewHolder<>(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        int dataPosition = position - headers.size();
        Object item = dataList.get(dataPosition);
        Object data = item instanceof TypeEntry ? ((TypeEntry<?>) item).getEntry() : item;
        holder.bind(dataList, dataPosition, data);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    @Override
    public void onViewRecycled(@NonNull ItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }
}
