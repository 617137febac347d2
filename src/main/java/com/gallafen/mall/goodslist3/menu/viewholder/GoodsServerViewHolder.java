/*
 * Binds one GoodsServerBean into a name-only row whose typeface marks selection. It also declares
 * the click callback that this holder and the two other server row holders cast their listener to.
 */
package com.gallafen.mall.goodslist3.menu.viewholder;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean;
import com.gallafen.mall.utils.PriceTextHelper;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import java.util.List;

public class GoodsServerViewHolder extends ItemViewHolder<GoodsServerBean> {

    @Override
    public void onBindItemData(GoodsServerBean goodsServerBean) {
        super.onBindItemData(goodsServerBean);

        TextView textView = (TextView) getHelper().getView(res.ViewIds.tv_name);
        textView.setText(goodsServerBean.getName());
        textView.setSelected(goodsServerBean.isSelected());
        // Selected rows use the default bold typeface; the others load the price font, which needs
        // the holder's context to be an Activity or the cast fails.
        if (goodsServerBean.isSelected()) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTypeface(PriceTextHelper.INSTANCE.loadPriceFont((Activity) getContext()));
        }

        getHelper().getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (( GoodsServerViewHolder.GoodsServerItemClickListener) getListener()).onItemClick(getItemPosition(), getDataList());
            }
        });
    }

    public GoodsServerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Receives the adapter position of the clicked row and the adapter's whole list, so the
     * listener can change selection across all rows.
     */
    public interface GoodsServerItemClickListener {
        void onItemClick(int position, List<GoodsServerBean> dataList);
    }
}
