/*
 * Binds one GoodsOptionBean as a selectable option. The name is split over several lines when it
 * is long and hyphenated, the typeface marks selection, and a click passes the list and position
 * to an OptionSelectListener.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.gallafen.mall.utils.PriceTextHelper;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import res.ViewIds;

import java.util.List;

public class MultiSelectViewHolder extends ItemViewHolder<GoodsOptionBean> {
    @Override
    public void onBindItemData(GoodsOptionBean goodsOptionBean) {
        super.onBindItemData(goodsOptionBean);

        TextView textView = (TextView) getHelper().getView(ViewIds.tv_name);

        // Names over five characters that contain a hyphen break after each hyphen. Example:
        // "ab-cd-ef" splits into three parts and ends as the lines "ab-", "cd-" and "ef".
        if(goodsOptionBean.getName().length() > 5 && goodsOptionBean.getName().contains("-")){
            String intactName = goodsOptionBean.getName();
            String[] specifyName = intactName.split("-");
            StringBuilder stringBuilder = new StringBuilder();
            for (String name : specifyName) {
                stringBuilder.append(name + "-" + "\n");
            }
            // Deleting the range from length-2 to length-1 drops the last part's trailing hyphen;
            // trim then removes the final line break.
            if(stringBuilder.length() > 1){
                stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length() - 1);
            }
            textView.setText(stringBuilder.toString().trim());
        } else {
            textView.setText(goodsOptionBean.getName());
        }

        textView.setSelected(goodsOptionBean.isSelected());
        if (goodsOptionBean.isSelected()) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTypeface(PriceTextHelper.INSTANCE.loadPriceFont((Activity) getContext()));
        }

        getHelper().getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until both a listener and a data list are present.
                if (getListener() == null || getDataList() == null) {
                    return;
                }

                ((OptionSelectListener) getListener()).onOptionSelected(getDataList(), getItemPosition());
            }
        });
    }

    public MultiSelectViewHolder(View itemView) {
        super(itemView);
    }

    interface OptionSelectListener {
        void onOptionSelected(List<GoodsOptionBean> dataList, int position);
    }
}
