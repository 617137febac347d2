/*
 * Binds a multi-select condition group that can add a full option picker, an expand toggle for
 * long lists and a select-type label that switches selectType between 1 and 2. On bind it restores
 * the selected ids and select type from the query store reached through the listener, marks the
 * options and writes the query back. Cell taps, select-type taps and the picker callback each
 * change values, statValues or selectType and then call doSelect, which rewrites the store entry
 * and the "已选" count. ExpandClickListener and ExpandOptionsCallback in this package read and write
 * mAdapter, values and statValues directly.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import ha.ColorIds;
import ha.DrawableIds;
import ha.ViewIds;
import ha.LayoutIds;

import java.util.ArrayList;
import java.util.List;

import na.CollectionUtils;

public class ProviderMultiSelectWithExpand extends ItemViewHolder<SearchCondition>  {


    /**
     * Package-private so ExpandOptionsCallback can re-mark and refresh it; it is rebuilt on every
     * bind.
     */
    RecyclerViewAdapter<GoodsOptionBean> mAdapter;
    ArrayList<String> values = new ArrayList<>();
    /**
     * Written into each stored query. A value of 2 shows the "有一个就行" label, and any other value
     * shows the "全部都要有" label.
     */
    private int selectType = 0;
    private String displayType = "";//选项展示样式
    ArrayList<String> statValues = new ArrayList<>();

    public ProviderMultiSelectWithExpand(View itemView) {
        super(itemView);
    }

    /**
     * Unlike in ProviderMultiSelect, select type and display type come from holder fields, so a
     * select-type tap is reflected in the next query written.
     */
    private SearchConditionDTO createSearchCondition(String groupName) {
        SearchConditionDTO searchConditionDTO = new SearchConditionDTO();
        searchConditionDTO.setConditionList(new ArrayList<>(values));
        searchConditionDTO.setStatConditionList(new ArrayList<>(statValues));
        searchConditionDTO.setSelectType(selectType);
        searchConditionDTO.setGroupName(groupName);
        searchConditionDTO.setDisplayType(displayType);
        return searchConditionDTO;

    }

    /**
     * 单选/多选
     */
    final void doSelect(SearchCondition condition, TextView countView) {
        ((SearchQueryStore)getListener()).removeQuery(condition.getGroupKey());
        // With values [a, b], the group's query is replaced and the label reads "已选：2". With
        // nothing selected, the query stays removed and the label is cleared.
        if (values.size() > 0) {
            ((SearchQueryStore)getListener()).addQuery(condition.getGroupKey(), createSearchCondition(condition.getGroupName()));
            // 多选-更新已选数量
            countView.setText("已选：" + values.size());
        } else {
            countView.setText("");
        }
    }

    /**
     * 选项类型选择状态
     */
    private void setSelectTypeStatus(TextView textView, boolean disable) {
        Drawable drawable;
        if (disable) {
            textView.setText("有一个就行");
            // Both branches use the same text color and differ only in label and icon.
            drawable = getContext().getResources().getDrawable(
                    DrawableIds.ic_select_any);
            textView.setTextColor(getContext().getResources().getColor(ColorIds.color_select_type));
        } else {
            textView.setText("全部都要有");
            drawable = getContext().getResources().getDrawable(
                    DrawableIds.ic_select_all);
            textView.setTextColor(getContext().getResources().getColor(ColorIds.color_select_type));
        }
        // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
        // dimensions and placed to the right of the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(null,
                null, drawable, null);
    }


    @Override
    public void onBindItemData(SearchCondition data) {
        super.onBindItemData(data);

        getHelper().setText(ViewIds.tv_group_name, data.getGroupName());

        List<GoodsOptionBean> optionBeanList = data.getSearchConditionRespDTOList();
        RecyclerView recyclerView = (RecyclerView) getHelper().getView(ViewIds.recycler_view);
        TextView expandView = (TextView) getHelper().getView(ViewIds.tv_expand);
        ImageView arrowView = (ImageView) getHelper().getView(ViewIds.iv_arrow);
        LinearLayout expandLayout = (LinearLayout) getHelper().getView(ViewIds.ll_expand);
        final TextView selectTypeView = (TextView) getHelper().getView(ViewIds.tv_select_type);
        LinearLayout selectTypeLayout = (LinearLayout) getHelper().getView(ViewIds.ll_select_type);
        TextView tv_all = (TextView) getHelper().getView(ViewIds.tv_all);
        TextView tv_select_num = (TextView) getHelper().getView(ViewIds.tv_select_num);

        // 如果这里options不为空，则会添加一个全部选项
        boolean splitOptions = false;
        // Any exception from reading the option groups leaves splitOptions false, which hides the
        // picker entry and the count label.
        try {
            if (data.getOptionGroupList() != null) {
                splitOptions = true;
            }
        } catch (Exception e) {}

        // A null value counts as not disabled, so the select-type row is shown.
        if (data.getDisableSelectType() != null && data.getDisableSelectType()) {
            selectTypeLayout.setVisibility(View.GONE);
        } else {
            selectTypeLayout.setVisibility(View.VISIBLE);
        }
        // 全部展开
        if (splitOptions) {
            tv_all.setVisibility(View.VISIBLE);
            tv_select_num.setVisibility(View.VISIBLE);
            tv_all.setText("全部" + data.getGroupName() + " >");
            tv_all.setOnClickListener(new ExpandClickListener(this, data, tv_select_num));
        } else {
            tv_all.setVisibility(View.GONE);
            tv_select_num.setVisibility(View.GONE);
        }
        // With no options, the whole group body is hidden and bind returns before selection state
        // is restored, so values and selectType keep whatever an earlier bind left.
        if (CollectionUtils.isEmpty(optionBeanList)) {
            recyclerView.setVisibility(View.GONE);
            expandView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
            expandLayout.setVisibility(View.GONE);
            tv_all.setVisibility(View.GONE);
            return;
        }

        selectType = data.getSelectType();
        displayType = data.getDisplayType();
        if (((SearchQueryStore)getListener()).getQuery(data.getGroupKey()) != null && !CollectionUtils.isEmpty(
                ((SearchQueryStore)getListener()).getQuery(data.getGroupKey()).getConditionList())) {
            values.clear();
            values.addAll(((SearchQueryStore)getListener()).getQuery(data.getGroupKey()).getConditionList());
        } else {
            values.clear();
        }

        // A select type saved in the stored query overrides the one from the condition, which
        // keeps a user's switch across rebinds.
        if (((SearchQueryStore)getListener()).getQuery(data.getGroupKey()) != null && ((SearchQueryStore)getListener()).getQuery(
                data.getGroupKey()).getSelectType() != null) {
            selectType = ((SearchQueryStore)getListener()).getQuery(data.getGroupKey()).getSelectType();
        }

        // Re-adding the query here refreshes the stored copy with the current selectType and
        // displayType.
        if (values.size() > 0) {
            ((SearchQueryStore)getListener()).addQuery(data.getGroupKey(), createSearchCondition(data.getGroupName()));
            // 多选-更新已选数量
            tv_select_num.setText("已选：" + values.size());
        } else {
            tv_select_num.setText("");
        }
        setSelectTypeStatus(selectTypeView, selectType == 2);
        selectTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle sets 1 to 2 and any other value to 1, so a condition starting at 0
                // becomes 1 on the first tap. doSelect then stores the new type only if something
                // is selected.
                if (ProviderMultiSelectWithExpand.this.selectType == 1) {
                    // 多选->限定
                    setSelectTypeStatus(selectTypeView, true);
                    ProviderMultiSelectWithExpand.this.selectType = 2;
                } else {
                    setSelectTypeStatus(selectTypeView, false);
                    ProviderMultiSelectWithExpand.this.selectType = 1;//多选
                }

                doSelect(data, tv_select_num);
            }
        });

        // Names are rebuilt from the bound options, so statValues holds only the names of this
        // group's options whose ids are selected.
        statValues.clear();
        for (GoodsOptionBean optionBean : optionBeanList) {
            optionBean.setSelected(values.contains(optionBean.getValueId()));
            if (values.contains(optionBean.getValueId())) {
                statValues.add(optionBean.getName());
            }
        }

        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        final List<GoodsOptionBean> strings = optionBeanList;

        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new CustomGridDecoration(3, ViewUtils.dpToPx(10.0F), ViewUtils.dpToPx(10.0F)));
        }

        // With more than six options and no option groups, only the first six are shown (for
        // example, 9 options show 6 plus the "展开" label). With option groups, all options are
        // shown and the toggle stays hidden.
        final boolean expand = strings.size() > 6;
        List<GoodsOptionBean> subLists = new ArrayList();
        if (expand && !splitOptions) {
            subLists.addAll(strings.subList(0, 6));
            expandView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            expandView.setText("展开");
            arrowView.setRotation(360);
        } else {
            expandView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        }

        //使用自定义的MultiSelectViewHolder
        ItemViewHolderFactory itemViewHolderFactory = new ItemViewHolderFactory();
        itemViewHolderFactory.add(0, LayoutIds.item_multi_select_option, MultiSelectViewHolder.class, new MultiSelectViewHolder.OptionSelectListener() {
            @Override
            public void onOptionSelected(List<GoodsOptionBean> options, int selIndex) {
                GoodsOptionBean goodsOptionBean = options.get(selIndex);
                // options.get(selIndex) is goodsOptionBean, so the check below sees the toggled
                // state.
                options.get(selIndex).setSelected(!options.get(selIndex).isSelected());
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (goodsOptionBean.isSelected()) {
                    values.add(goodsOptionBean.getValueId());
                    statValues.add(goodsOptionBean.getName());
                } else {
                    values.remove(goodsOptionBean.getValueId());
                    statValues.remove(goodsOptionBean.getName());
                }

                doSelect(data, tv_select_num);
            }
        });

        // The adapter starts with the six-item subLists when collapsed and with the full list
        // otherwise.
        mAdapter = new RecyclerViewAdapter<>(getContext(), (expand && !splitOptions) ? subLists : optionBeanList,
                itemViewHolderFactory);

        recyclerView.setAdapter(mAdapter);
        // Offscreen cells, up to the full option count, are kept rather than recycled.
        recyclerView.setItemViewCacheSize(strings.size());

        // The toggle listener is attached whenever there are more than six options, including when
        // option groups have hidden the label.
        if (expand) {
            expandView.setOnClickListener(new ExpandToggleListener(this, expandView, subLists, strings, arrowView));
        }


    }


}
