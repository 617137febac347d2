/*
 * Binds a single-value text filter whose listener is cast to SearchQueryStore. The EditText is
 * prefilled from the query stored under the condition's group key. Each edit made while the field
 * has focus writes the text back to the store, or removes the entry when the text is empty.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.gallafen.mall.goodslist3.bean.SearchConditionDTO;
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;

import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class ProviderInput extends ItemViewHolder<SearchCondition> {
    /**
     * Watcher from the latest bind, kept so the next bind on this recycled view can take it off
     * before adding a new one.
     */
    private TextWatcher mTextWatcher;

    @Override
    public void onBindItemData(SearchCondition searchCondition) {
        super.onBindItemData(searchCondition);

        if (searchCondition == null) {
            return;
        }

        getHelper().setText(ViewIds.tv_title, searchCondition.getGroupName());

        final EditText editText = (EditText) getHelper().getView(ViewIds.et_input);
        if (mTextWatcher != null) {
            editText.removeTextChangedListener(mTextWatcher);
        }

        if (TextUtils.isEmpty(searchCondition.getConditionHints())) {
            editText.setHint(searchCondition.getGroupName());
        } else {
            editText.setHint(searchCondition.getConditionHints());
        }

        // Prefill runs after the old watcher is removed and before the new one is attached, so
        // setting the stored value does not write it back to the store.
        if (getListener() != null && getListener() instanceof SearchQueryStore) {
            SearchConditionDTO searchCondition2 = ((SearchQueryStore) getListener()).getQuery(searchCondition.getGroupKey());
            if (searchCondition2 != null
                    && searchCondition2.getConditionList() != null
                    && searchCondition2.getConditionList().size() > 0) {
                // Only the first stored value is shown. A missing or empty query clears the field,
                // so a recycled view does not keep another group's text.
                editText.setText(searchCondition2.getConditionList().get(0));
            } else {
                editText.setText("");
            }
        }

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    ((SearchQueryStore) getListener()).removeQuery(searchCondition.getGroupKey());
                } else {
                    // The typed text becomes a one-element list used for both the condition list
                    // and the stat list.
                    SearchConditionDTO condition = new SearchConditionDTO();
                    List<String> values = new ArrayList<>();
                    values.add(s.toString());
                    condition.setConditionList(values);
                    condition.setStatConditionList(values);
                    condition.setSelectType(searchCondition.getSelectType());
                    condition.setGroupName(searchCondition.getGroupName());
                    condition.setDisplayType(searchCondition.getDisplayType());
                    ((SearchQueryStore) getListener()).addQuery(searchCondition.getGroupKey(), condition);
                }
            }
        };

        mTextWatcher = textWatcher;
        // The watcher runs only while the field has focus. The focus listener below adds it on
        // focus and removes it on blur, and setting that listener replaces the one from the
        // previous bind.
        if (editText.hasFocus()) {
            editText.addTextChangedListener(textWatcher);
        }

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.addTextChangedListener(textWatcher);
                } else {
                    editText.removeTextChangedListener(textWatcher);
                }
            }
        });
    }

    public ProviderInput(View itemView) {
        super(itemView);
    }
}
