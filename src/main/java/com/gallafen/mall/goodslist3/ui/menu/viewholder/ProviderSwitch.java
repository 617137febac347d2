/*
 * Binds a two-state filter group to a switch. The switch shows as on whenever a query is stored
 * for the group key. Turning it on stores a query built from the group's first option, and turning
 * it off removes that query, both through the SearchQueryStore reached by getListener().
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.view.View;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO;
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition;
import com.gallafen.mall.ui.SwitchView;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import ids.ViewIds;

import java.util.ArrayList;

/**
 * @desc 两种形式
 */
public class ProviderSwitch extends ItemViewHolder<SearchCondition> {

    public ProviderSwitch(View view) {
        super(view);
    }

    @Override
    public void onBindItemData(final SearchCondition condition) {
        super.onBindItemData(condition);

        // With a null condition nothing is bound, and the listener from an earlier bind stays
        // attached.
        if (condition == null) {
            return;
        }

        getHelper().setText(ViewIds.groupNameText, condition.getGroupName());
        SwitchView switchView = getHelper().findView(ViewIds.switchView);
        // The previous bind's listener goes first, so setChecked below does not report to it.
        switchView.setOnCheckedChangedListener((SwitchView.OnCheckedChangedListener) null);

        // Only whether a query exists counts here; its contents are not compared with the option.
        if (((SearchQueryStore) getListener()).getQuery(condition.getGroupKey()) != null) {
            switchView.setChecked(true);
        } else {
            switchView.setChecked(false);
        }

        // Only the first option is used. With a null or empty list, the option text and the
        // change listener are cleared.
        if (condition.getSearchConditionRespDTOList() != null && condition.getSearchConditionRespDTOList().size() > 0) {
            // Kept final so the listener below builds the query from this option even after later
            // binds.
            final GoodsOptionBean option = (GoodsOptionBean) condition.getSearchConditionRespDTOList().get(0);

            getHelper().setText(ViewIds.switchOptionText, option.getName());
            // Attached only after setChecked above, so the restored state does not add or remove a
            // query.
            switchView.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    if (isChecked) {
                        // The query carries one value id and its display name, plus this group's
                        // select type, name and display type.
                        SearchConditionDTO searchConditionDTO = new SearchConditionDTO();

                        ArrayList<String> list = new ArrayList<>();
                        list.add(option.getValueId());

                        ArrayList<String> statConList = new ArrayList<>();
                        statConList.add(option.getName());

                        searchConditionDTO.setSelectType(condition.getSelectType());
                        searchConditionDTO.setGroupName(condition.getGroupName());
                        searchConditionDTO.setConditionList(list);
                        searchConditionDTO.setStatConditionList(statConList);
                        searchConditionDTO.setDisplayType(condition.getDisplayType());

                        ((SearchQueryStore) getListener()).addQuery(condition.getGroupKey(), searchConditionDTO);
                    } else {
                        ((SearchQueryStore) getListener()).removeQuery(condition.getGroupKey());
                    }
                }
            });
        } else {
            // With no listener attached, toggling the switch then leaves the stored queries
            // unchanged.
            getHelper().setText(ViewIds.switchOptionText, "");
        }
    }

}
