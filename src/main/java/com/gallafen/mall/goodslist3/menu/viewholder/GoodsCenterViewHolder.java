/*
 * Binds one GoodsServerBean into a row that shows only its name, with the bean's selected flag
 * driving the text view's selected state. A click reports the row's position and the whole data
 * list to the holder's listener.
 */
package com.gallafen.mall.goodslist3.menu.viewholder;

import android.view.View;
import android.widget.TextView;

import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

public class GoodsCenterViewHolder  extends ItemViewHolder<GoodsServerBean> {
    @Override
    public void onBindItemData(GoodsServerBean goodsServerBean) {
        super.onBindItemData(goodsServerBean);

        TextView textView = (TextView) getHelper().getView(res.ViewIds.tv_name);
        textView.setText(goodsServerBean.getName());
        textView.setSelected(goodsServerBean.isSelected());

        // The listener must implement GoodsServerViewHolder.GoodsServerItemClickListener; the
        // position is read when the click happens, not when the row is bound.
        getHelper().getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (( GoodsServerViewHolder.GoodsServerItemClickListener) getListener()).onItemClick(getItemPosition(), getDataList());
            }
        });
    }

    public GoodsCenterViewHolder(View itemView) {
        super(itemView);
    }
}
