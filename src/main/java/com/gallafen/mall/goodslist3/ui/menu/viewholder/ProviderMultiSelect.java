/*
 * Binds a plain multi-select condition group as a three-column grid whose taps toggle options and
 * immediately write the group's selection into a query store reached through the holder's
 * listener. On each bind, earlier selections for the group key are read back from that store and
 * used to mark the options, so a rebound holder shows the stored state. Every change goes through
 * doSelect, which replaces the stored query or drops it when nothing is selected.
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

import ha.ViewIds;
import ha.LayoutIds;

import java.util.ArrayList;
import java.util.List;

import na.CollectionUtils;

public class ProviderMultiSelect extends ItemViewHolder<SearchCondition>  {

    /**
     * values holds the selected option value ids and statValues their display names.
     * createSearchCondition hands copies of them to the DTO.
     */
    private ArrayList<String> values = new ArrayList<>();
    private ArrayList<String> statValues = new ArrayList<>();

    /**
     * Rebuilt on every bind; the tap callback reads it to refresh the grid after a toggle.
     */
    private RecyclerViewAdapter<GoodsOptionBean> mAdapter;

    public ProviderMultiSelect(View itemView) {
        super(itemView);
    }

    /**
     * Select type, group name and display type are taken from the condition as bound, not from
     * holder state.
     */
    private SearchConditionDTO createSearchCondition(SearchCondition condition) {
        SearchConditionDTO searchConditionDTO = new SearchConditionDTO();
        searchConditionDTO.setConditionList(new ArrayList<>(values));
        searchConditionDTO.setStatConditionList(new ArrayList<>(statValues));
        searchConditionDTO.setSelectType(condition.getSelectType());
        searchConditionDTO.setGroupName(condition.getGroupName());
        searchConditionDTO.setDisplayType(condition.getDisplayType());
        return searchConditionDTO;
    }

    /**
     * The query is removed first and re-added only when something is selected, so deselecting the
     * last option (values going from [a] to []) leaves no query for the group key.
     */
    private void doSelect(SearchCondition condition) {
        ((SearchQueryStore)getListener()).removeQuery(condition.getGroupKey());
        if (values.size() > 0) {
            ((SearchQueryStore)getListener()).addQuery(condition.getGroupKey(), createSearchCondition(condition));
        }
    }


    @Override
    public void onBindItemData(SearchCondition data) {
        super.onBindItemData(data);

        if (data == null) {
            return;
        }

        getHelper().setText(ViewIds.tv_group_name, data.getGroupName());

        RecyclerView recyclerView = (RecyclerView) getHelper().getView(ViewIds.recycler_view);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // The decoration is added only once, because the same RecyclerView is reused across binds
        // and each added decoration would stack more spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new CustomGridDecoration(3, ViewUtils.dpToPx(10.0F), ViewUtils.dpToPx(10.0F)));
        }
        // Restores selected ids from the stored query for this group; a missing query or an empty
        // condition list resets the selection.
        if (((SearchQueryStore)getListener()).getQuery(data.getGroupKey()) != null && !CollectionUtils.isEmpty(
                ((SearchQueryStore)getListener()).getQuery(data.getGroupKey()).getConditionList())) {
            values.clear();
            values.addAll(((SearchQueryStore)getListener()).getQuery(data.getGroupKey()).getConditionList());
        } else {
            values.clear();
        }
        //使用自定义的ViewHolder
        ItemViewHolderFactory itemViewHolderFactory = new ItemViewHolderFactory();
        itemViewHolderFactory.add(0, LayoutIds.item_multi_select_option, ProviderMultiSelectViewHolder.class, new ProviderMultiSelectViewHolder.ItemSelectListener() {
            @Override
            public void onItemClick(List<GoodsOptionBean> dataList, int itemPosition) {

                GoodsOptionBean bean = dataList.get(itemPosition);
                // bean and dataList.get(itemPosition) are the same object, so bean.isSelected()
                // below already reads the toggled state.
                dataList.get(itemPosition).setSelected(!bean.isSelected());
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (bean.isSelected()) {
                    values.add(bean.getValueId());
                    statValues.add(bean.getName());
                } else {
                    // Removal is by value, taking out the first matching id and the first matching
                    // name.
                    values.remove(bean.getValueId());
                    statValues.remove(bean.getName());
                }
                // data is the condition captured by this bind, so the store is written under that
                // group's key.
                doSelect(data);

            }
        });

        mAdapter = new RecyclerViewAdapter<>(getContext(),itemViewHolderFactory);

        recyclerView.setAdapter(mAdapter);


        List<GoodsOptionBean> optionBeanList = data.getSearchConditionRespDTOList();

        // statValues is rebuilt from the names of options whose ids are in values. With a null or
        // empty option list, statValues keeps its previous contents and the adapter gets no items.
        if (optionBeanList != null && !optionBeanList.isEmpty()) {
            statValues.clear();
            for (GoodsOptionBean optionBean : optionBeanList) {
                optionBean.setSelected(values.contains(optionBean.getValueId()));
                if (values.contains(optionBean.getValueId())) {
                    statValues.add(optionBean.getName());
                }
            }
            mAdapter.setAll(optionBeanList);
        }


    }
}
