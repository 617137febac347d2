/*
 * Binds one GoodsServerBean into a left-column row: its name, a badge line, and a background and
 * indicator that follow the selected flag. Clicks go to the same GoodsServerItemClickListener
 * callback as the other server rows, with the clicked position and the full data list.
 */
package com.gallafen.mall.goodslist3.menu.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

public class GoodsSerVerLeftViewHolder extends ItemViewHolder<GoodsServerBean> {
    @Override
    public void onBindItemData(GoodsServerBean goodsServerBean) {
        super.onBindItemData(goodsServerBean);

        TextView textView = (TextView) getHelper().getView(res.ViewIds.tv_name);
        textView.setText(goodsServerBean.getName());
        textView.setSelected(goodsServerBean.isSelected());

        // The badge shows the bean's description when it has one. With no description it falls
        // back to a fixed account-transfer label when that flag is set, and is hidden with GONE
        // otherwise.
        TextView redPoint = (TextView) getHelper().getView(res.ViewIds.tv_description);
        String desc = goodsServerBean.getDescription();
        if (!TextUtils.isEmpty(desc)) {
            redPoint.setText(desc);
            redPoint.setVisibility(View.VISIBLE);
        } else {
            if (goodsServerBean.isAccountTransferSupported()) {
                redPoint.setText("支持账号转移");
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.GONE);
            }
        }
        getHelper().getView(res.ViewIds.selected_background).setSelected(goodsServerBean.isSelected());
        // INVISIBLE rather than GONE keeps the indicator's space, so the row does not shift when
        // the selection changes.
        getHelper().getView(res.ViewIds.selected_indicator).setVisibility(goodsServerBean.isSelected() ? View.VISIBLE : View.INVISIBLE);

        getHelper().getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (( GoodsServerViewHolder.GoodsServerItemClickListener) getListener()).onItemClick(getItemPosition(), getDataList());
            }
        });
    }

    public GoodsSerVerLeftViewHolder(View itemView) {
        super(itemView);
    }
}
