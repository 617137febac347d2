/*
 * Opens the full option picker for one condition group when tapped, and routes the picker's result
 * back to the owning view holder through an ExpandOptionsCallback that reads this listener's three
 * fields.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gallafen.base.winqueue.JymWindowQueue;
import com.gallafen.mall.goodslist3.menu.ItemMenuDialogFragment;
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition;

public class ExpandClickListener implements View.OnClickListener {
    final SearchCondition condition;

    final ProviderMultiSelectWithExpand owner;

    final TextView countView;

    @Override
    public void onClick(View view) {
        ItemMenuDialogFragment fragment = new ItemMenuDialogFragment();
        // The owner's live values list is passed in with the condition's option groups, and the
        // title is "全部" followed by the group name.
        fragment.bindData(condition.getOptionGroupList(), owner.values,
                        "全部" + condition.getGroupName(),
                new ExpandOptionsCallback(this));
        // The owner's context must be a FragmentActivity, or this cast throws ClassCastException.
        JymWindowQueue.Companion.getInstance().show(fragment, (FragmentActivity) owner.getContext(), true);
    }

    ExpandClickListener(final ProviderMultiSelectWithExpand owner, final SearchCondition condition,
                                 TextView countView) {
        this.owner = owner;
        this.condition = condition;
        this.countView = countView;
    }
}
