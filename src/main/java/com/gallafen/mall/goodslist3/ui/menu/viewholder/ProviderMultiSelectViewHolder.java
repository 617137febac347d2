/*
 * Renders one option cell and reports taps to the listener that the grid's factory registered,
 * casting it to ItemSelectListener.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.gallafen.mall.utils.PriceTextHelper;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import ha.ViewIds;

import java.util.List;

public class ProviderMultiSelectViewHolder extends ItemViewHolder<GoodsOptionBean> {


    @Override
    public void onBindItemData(GoodsOptionBean data) {
        super.onBindItemData(data);
        TextView textview = (TextView) getHelper().getView(ViewIds.tv_option_name);
        textview.setText(data.getName());
        textview.setSelected(data.isSelected());
        // Selected cells use the bold default typeface and the others use the price font, which
        // requires the context to be an Activity.
        textview.setTypeface(data.isSelected() ? Typeface.defaultFromStyle(Typeface.BOLD) : PriceTextHelper.INSTANCE.loadPriceFont((Activity) getContext()));

        // 每个Item的setClickListener
        // 通过自定义的ItemSelectListener,把点击的选项传回去
        getHelper().getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a listener or a data list the tap is ignored. Otherwise the whole list
                // and this cell's position are passed up, so the listener can toggle the bean
                // itself.
                if (getListener() != null && getDataList() != null){
                    ItemSelectListener listener = (ItemSelectListener) getListener();
                    listener.onItemClick(getDataList(), getItemPosition());
                }

            }
        });
    }

    interface ItemSelectListener {

        void onItemClick(List<GoodsOptionBean> dataList, int itemPosition);
    }

    public ProviderMultiSelectViewHolder(View itemView) {
        super(itemView);
    }
}
