/*
 * Shows one option of a single-choice group as text, marked selected and bold when its flag is set
 * and in the price font from PriceTextHelper otherwise. A click passes the whole data list and
 * this item's position to the listener, which must implement OptionClickListener.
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

import java.util.List;

/**
 * @desc 标准单选选项
 */
public class ProviderSingleSelectViewHolder extends ItemViewHolder<GoodsOptionBean> {


    public ProviderSingleSelectViewHolder(View view) {
        super(view);
    }

    @Override
    public void onBindItemData(GoodsOptionBean dataBean) {
        super.onBindItemData(dataBean);

        TextView tvName = getHelper().findView(ViewIds.optionNameText);
        tvName.setText(dataBean.getName());
        tvName.setSelected(dataBean.isSelected());
        // getContext() must be an Activity here, or the cast throws ClassCastException.
        tvName.setTypeface(dataBean.isSelected() ? Typeface.defaultFromStyle(Typeface.BOLD) : PriceTextHelper.INSTANCE.loadPriceFont((Activity) getContext()));

        getHelper().getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until both a listener and a data list have been set on this
                // holder.
                if (getListener() != null && getDataList() != null) {
                    ((OptionClickListener) getListener()).onOptionClick(getDataList(), getItemPosition());
                }
            }
        });
    }



    /**
     * Implemented by the callback that ProviderSingleSelect registers, which changes selection
     * flags and the stored query.
     */
    interface OptionClickListener {
        void onOptionClick(List<GoodsOptionBean> dataList, int position);
    }
}
