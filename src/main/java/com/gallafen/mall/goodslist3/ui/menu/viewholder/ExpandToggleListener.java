package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;

import java.util.List;

/**
 * The "展开/收起" toggle of a multi-select row: switches its grid between the first six options
 * (previewOptions) and all of them (allOptions), see ExpandToggleTask.
 */
public class ExpandToggleListener implements View.OnClickListener {
    final ProviderMultiSelectWithExpand owner;
    final TextView toggleView;
    final List<GoodsOptionBean> previewOptions;
    final List<GoodsOptionBean> allOptions;
    final ImageView arrowView;

    ExpandToggleListener(ProviderMultiSelectWithExpand owner, TextView toggleView, List<GoodsOptionBean> previewOptions,
                         List<GoodsOptionBean> allOptions, ImageView arrowView) {
        this.owner = owner;
        this.toggleView = toggleView;
        this.previewOptions = previewOptions;
        this.allOptions = allOptions;
        this.arrowView = arrowView;
    }

    @Override
    public void onClick(View view) {
        new ExpandToggleTask(this).run();
    }
}
