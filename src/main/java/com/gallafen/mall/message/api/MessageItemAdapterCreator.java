package com.gallafen.mall.message.api;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One section of a message-centre list (registered per {@link MessageType}): it makes the adapter
 * for the page, loads its data (telling the page whether that worked), clears its unread count,
 * and has a priority: sections with a higher priority come first, one section per priority.
 */
public interface MessageItemAdapterCreator {

    RecyclerView.Adapter<?> createAdapter(Fragment fragment);

    void fetchBizData(Function1<Boolean, Unit> refreshListener);

    void clearUnReadCount();

    int getPriority();
}
