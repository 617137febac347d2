/*
 * Shows one option of a range group: its name, selected state and bold font, an enabled state
 * taken from the enable field, and an optional hint line. A click passes the data list and this
 * item's position to a listener that must implement
 * ProviderInputWithRange.RangeOptionSelectListener.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.gallafen.mall.utils.PriceTextHelper;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import ids.ViewIds;

public class RangeSelectViewHolder extends ItemViewHolder<GoodsOptionBean> {

    public RangeSelectViewHolder(View view) {
        super(view);
    }

    @Override
    public void onBindItemData(GoodsOptionBean dataBean) {
        super.onBindItemData(dataBean);

        TextView content = getHelper().findView(ViewIds.rangeOptionText);
        content.setText(dataBean.getName());
        // 字体变粗
        content.setSelected(dataBean.isSelected());
        // getContext() must be an Activity, or this cast throws ClassCastException; unselected
        // options fall back to the price font.
        content.setTypeface(dataBean.isSelected() ? Typeface.defaultFromStyle(Typeface.BOLD) : PriceTextHelper.INSTANCE.loadPriceFont((Activity) getContext()));
        // 设置可操作状态 结合selector
        content.setEnabled(dataBean.enable);
        // The root view carries the same selected and enabled states as the text, so its own
        // background state matches the option.
        getView().setSelected(dataBean.isSelected());
        getView().setEnabled(dataBean.enable);

        // 提示
        TextView tvTip = getHelper().findView(ViewIds.conditionHintText);
        // Any non-null hint, even an empty one, keeps the hint line visible; only null hides it.
        if (dataBean.getConditionHints() != null) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(dataBean.getConditionHints());
        } else {
            tvTip.setVisibility(View.GONE);
        }

        // 事件处理
        getHelper().getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while no listener or no data list is set; the listener
                // decides what selecting this position means.
                if (getListener() != null && getDataList() != null) {
                    ((ProviderInputWithRange.RangeOptionSelectListener) getListener()).onRangeOptionSelected(getDataList(), getItemPosition());
                }
            }
        });
    }

}
