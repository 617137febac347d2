/*
 * Applies the picker's result to a ProviderMultiSelectWithExpand. The returned options replace its
 * selected ids and names, the query store is updated through doSelect, and the visible grid is
 * re-marked to match.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import androidx.annotation.Nullable;

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO;
import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.gallafen.mall.goodslist3.menu.ConditionOptionsCallback;

import java.util.List;

public class ExpandOptionsCallback implements ConditionOptionsCallback {
    /**
     * 全部选项返回结果
     *
     * @param data list
     */
    @Override
    public void onOptionsSelected(@Nullable List<ConditionOptionNodeDTO> data) {
        // A null result leaves the current selection and the store untouched.
        if (data != null) {
            // Both lists are cleared and refilled together, so index i of values and index i of
            // statValues describe the same option.
            clickListener.owner.values.clear();
            clickListener.owner.statValues.clear();
            for (int i = 0; i < data.size(); i++) {
                ConditionOptionNodeDTO option = data.get(i);
                clickListener.owner.values.add(option.getValueId());
                clickListener.owner.statValues.add(option.getName());
            }

            clickListener.owner.doSelect(clickListener.condition, clickListener.countView);
            if (clickListener.owner.mAdapter != null) {
                // Each grid item is marked selected exactly when its id is among the new values.
                // For example, values [a, c] over grid items a and b marks only a.
                for (GoodsOptionBean optionBean : clickListener.owner.mAdapter.getDataList()) {
                    optionBean.setSelected(clickListener.owner.values.contains(optionBean.getValueId()));
                }
                if (clickListener.owner.values.size() > 0) {
                    clickListener.countView.setText("已选：" + clickListener.owner.values.size());
                } else {
                    clickListener.countView.setText("");
                }
                clickListener.owner.mAdapter.notifyDataSetChanged();
            }


        }
    }

    final ExpandClickListener clickListener;

    ExpandOptionsCallback(final ExpandClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
