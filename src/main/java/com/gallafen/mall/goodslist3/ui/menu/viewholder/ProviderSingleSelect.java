/*
 * Binds one single-choice filter group: it shows the group name and lays the group's options out
 * in a three-column grid. Each option starts selected only if its value id is in the query stored
 * for the group key, which is read through getListener() cast to SearchQueryStore. A click
 * callback is handed to every option holder through the factory. Clicking the selected option
 * clears it and removes the group's query. Clicking any other option selects only that one and
 * stores a new query for it, after which the whole grid is redrawn.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO;
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition;
import com.gallafen.mall.ui.CustomGridDecoration;
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import ids.LayoutIds;
import ids.ViewIds;

import java.util.ArrayList;
import java.util.List;

import na.CollectionUtils;

/**
 * @desc 标准 单选
 */
public class ProviderSingleSelect extends ItemViewHolder<SearchCondition> {

    /**
     * Replaced at the end of every bind that has options; the click callback refreshes it, and it
     * is null until such a bind has run, hence the null check there.
     */
    private RecyclerViewAdapter<GoodsOptionBean> mAdapter;

    public ProviderSingleSelect(View view) {
        super(view);
    }

    @Override
    public void onBindItemData(final SearchCondition condition) {
        super.onBindItemData(condition);

        getHelper().setText(ViewIds.groupNameText, condition.getGroupName());

        final List<GoodsOptionBean> searchConditionRespDTOList = condition.getSearchConditionRespDTOList();

        RecyclerView recyclerView = getHelper().findView(ViewIds.optionRecyclerView);
        // With a null or empty option list the grid is hidden and the method returns, so the group
        // name set above is the only thing bound.
        if (CollectionUtils.isEmpty(searchConditionRespDTOList)) {
            recyclerView.setVisibility(View.GONE);
            return;
        }

        // Stays null when there is no stored query or its condition list is empty. For example, a
        // stored list of ["a"] with options a and b marks a as selected and b as not.
        List<String> conditionList = null;
        if (((SearchQueryStore) getListener()).getQuery(condition.getGroupKey()) != null
            && !CollectionUtils.isEmpty(((SearchQueryStore) getListener()).getQuery(condition.getGroupKey()).getConditionList())) {
            conditionList = ((SearchQueryStore) getListener()).getQuery(condition.getGroupKey()).getConditionList();
        }

        // Every bind overwrites each option's flag from the store, so flags left by earlier clicks
        // do not survive a rebind.
        for (GoodsOptionBean option : searchConditionRespDTOList) {
            if (conditionList == null) {
                option.setSelected(false);
            } else {
                option.setSelected(conditionList.contains(option.getValueId()));
            }
        }

        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // A recycled RecyclerView keeps its decorations across binds, so adding one each time
        // would stack the spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new CustomGridDecoration(3, ViewUtils.dpToPx(10.0F), ViewUtils.dpToPx(10.0F)));
        }

        ItemViewHolderFactory factory = new ItemViewHolderFactory<>();
        // The option holders reach this callback through getListener(), and it captures this
        // bind's condition for building the group key and query.
        factory.add(0, LayoutIds.singleSelectOptionItem, ProviderSingleSelectViewHolder.class, new ProviderSingleSelectViewHolder.OptionClickListener() {
            @Override
            public void onOptionClick(List<GoodsOptionBean> dataList, int position) {
                GoodsOptionBean option = dataList.get(position);

                if (option.isSelected()) {
                    // 取消选择的
                    option.setSelected(false);
                    ((SearchQueryStore) getListener()).removeQuery(condition.getGroupKey());
                } else {
                    // Clears the previous choice while setting the new one; clicking position 1 of
                    // 3 options leaves the flags false, true, false.
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelected(position == i);
                    }

                    // The stored query holds exactly one value id and its matching display name,
                    // so a new choice replaces the group's previous query.
                    SearchConditionDTO searchConditionDTO = new SearchConditionDTO();

                    ArrayList<String> list = new ArrayList<>();
                    list.add(option.getValueId());

                    ArrayList<String> statConList = new ArrayList<>();
                    statConList.add(option.getName());

                    searchConditionDTO.setConditionList(list);
                    searchConditionDTO.setStatConditionList(statConList);
                    searchConditionDTO.setSelectType(condition.getSelectType());
                    searchConditionDTO.setGroupName(condition.getGroupName());

                    ((SearchQueryStore) getListener()).addQuery(condition.getGroupKey(), searchConditionDTO);
                }

                // Redraws every option so the old choice loses its bold, selected look as the new
                // one gains it.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mAdapter = new RecyclerViewAdapter<>(getContext(), searchConditionRespDTOList, factory);
        recyclerView.setAdapter(mAdapter);
    }

}
