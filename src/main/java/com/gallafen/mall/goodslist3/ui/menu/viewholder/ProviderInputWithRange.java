/*
 * Binds a numeric range filter with min and max fields and, when the condition has more than one
 * preset option, a three-column grid of range presets. Field edits and preset clicks both end in
 * the SearchQueryStore that the listener must implement, keyed by the condition's group key, and
 * the stored first value is "min,max" or a lone min. Typing updates the store through
 * dealInputParams and re-highlights the matching preset. A preset click selects that preset,
 * stores it and writes its bounds into the fields with the watcher detached.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallafen.mall.goodslist3.bean.GoodsOptionBean;
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO;
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition;
import com.gallafen.mall.ui.CustomGridDecoration;
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import res.LayoutIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.List;

import na.CollectionUtils;
import numbers.NumberParser;

public class ProviderInputWithRange extends ItemViewHolder<SearchCondition> {
    /**
     * Adapter for the preset grid, null when there are fewer than two presets. The watcher reads
     * this field when it fires, so it always sees the adapter of the latest bind.
     */
    private RecyclerViewAdapter<GoodsOptionBean> mAdapter;
    /**
     * Watcher from the latest bind, kept so a rebind can take it off both recycled fields before
     * attaching its own.
     */
    private TextWatcher mTextWatcher;

    @Override
    public void onBindItemData(SearchCondition searchCondition) {
        super.onBindItemData(searchCondition);

        if (searchCondition == null) {
            return;
        }

        final String groupKey = searchCondition.getGroupKey();

        if (!TextUtils.isEmpty(searchCondition.getGroupName())) {
            getHelper().setText(ViewIds.tv_title, searchCondition.getGroupName());
        }

        final EditText minEditText = (EditText) getHelper().getView(ViewIds.et_min);
        final EditText maxEditText = (EditText) getHelper().getView(ViewIds.et_max);
        if (mTextWatcher != null) {
            detachWatcher(mTextWatcher, minEditText, maxEditText);
        }

        // Hints come from a comma pair: "0,9999" gives min hint 0 and max hint 9999. A lone value
        // or no hints falls back to fixed low and high prefixes before the group name.
        boolean hasHints = false;
        if (!TextUtils.isEmpty(searchCondition.getConditionHints())) {
            String[] pair = searchCondition.getConditionHints().split(",");
            if (pair != null && pair.length > 1) {
                minEditText.setHint(pair[0]);
                maxEditText.setHint(pair[1]);
                hasHints = true;
            }
        }

        if (!hasHints) {
            minEditText.setHint("最低" + searchCondition.getGroupName());
            maxEditText.setHint("最高" + searchCondition.getGroupName());
        }

        SearchConditionDTO searchConditionDTO = ((SearchQueryStore) getListener()).getQuery(groupKey);

        // Prefill happens before the new watcher is attached. Stored "100,500" fills min 100 and
        // max 500; stored "100" fills min 100 and leaves max empty. With nothing stored, both
        // fields are cleared so recycled text from another group does not linger.
        if (searchConditionDTO != null && !CollectionUtils.isEmpty(searchConditionDTO.getConditionList()) && !TextUtils.isEmpty(searchConditionDTO.getConditionList().get(0))) {
            String[] rangeParams = searchConditionDTO.getConditionList().get(0).split(",");
            if (rangeParams != null) {
                minEditText.setText(rangeParams.length > 0 ? rangeParams[0] : "");
                maxEditText.setText(rangeParams.length > 1 ? rangeParams[1] : "");
            }
        } else {
            minEditText.getText().clear();
            maxEditText.getText().clear();
        }

        final List<GoodsOptionBean> optionList = searchCondition.getSearchConditionRespDTOList();

        // Every edit to the focused field recomputes the query from both fields, not just the
        // field that changed.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dealInputParams(minEditText, maxEditText, groupKey, optionList, mAdapter, searchCondition);
            }
        };
        mTextWatcher = textWatcher;
        attachToFocused(textWatcher, minEditText, maxEditText);

        // Each field carries the watcher only while focused, so setText calls on an unfocused
        // field do not trigger dealInputParams.
        minEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    minEditText.addTextChangedListener(textWatcher);
                } else {
                    minEditText.removeTextChangedListener(textWatcher);
                }
            }
        });

        maxEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    maxEditText.addTextChangedListener(textWatcher);
                } else {
                    maxEditText.removeTextChangedListener(textWatcher);
                }
            }
        });

        // With fewer than two presets the grid is hidden and no adapter is built; dealInputParams
        // also skips preset highlighting for such lists.
        if (CollectionUtils.isEmpty(optionList) || optionList.size() <= 1) {
            getHelper().getView(ViewIds.rv_options).setVisibility(View.GONE);
            mAdapter = null;
            return;
        }

        ItemViewHolderFactory holderFactory = new ItemViewHolderFactory();
        // Clicking a selected preset deselects it, clears both fields and removes the query.
        // Clicking any other preset selects only that one and stores its condition options.
        holderFactory.add(0, LayoutIds.item_range_select, RangeSelectViewHolder.class, new RangeOptionSelectListener() {
            @Override
            public void onRangeOptionSelected(List<GoodsOptionBean> dataList, int position) {
                GoodsOptionBean clickOption = dataList.get(position);
                if (clickOption.isSelected()) {
                    clickOption.setSelected(false);
                    minEditText.getText().clear();
                    maxEditText.getText().clear();
                    ((SearchQueryStore) getListener()).removeQuery(groupKey);
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelected(true
                                && position == i);
                    }
                    ((SearchQueryStore) getListener()).addQuery(groupKey, createSearchCondition(dataList.get(position).getConditionOptions(), searchCondition));
                    // The watcher is detached while the preset's bounds are written, so the write
                    // does not run dealInputParams and overwrite the stored condition. It is then
                    // reattached to whichever field has focus.
                    detachWatcher(textWatcher, minEditText, maxEditText);
                    if (!TextUtils.isEmpty(clickOption.getConditionOptions())) {
                        // Options "0,1500" set min 0 and max 1500; "1500" sets min 1500 and clears
                        // max. Empty options leave both fields as they are.
                        String[] optionParams = clickOption.getConditionOptions().split(",");
                        if (optionParams.length > 0) {
                            minEditText.setText(optionParams[0]);
                        }
                        if (optionParams.length > 1) {
                            maxEditText.setText(optionParams[1]);
                        } else {
                            maxEditText.getText().clear();
                        }
                    }
                    attachToFocused(textWatcher, minEditText, maxEditText);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // A new adapter is built on each bind, and the click listener above captures this bind's
        // fields and condition.
        mAdapter = new RecyclerViewAdapter(getContext(), holderFactory);
        if (CollectionUtils.isNotEmpty(searchCondition.getSearchConditionRespDTOList())) {
            List<GoodsOptionBean> tempDataList = searchCondition.getSearchConditionRespDTOList();
            // When CollectionUtils.isNull reports the stored query as absent, every option is
            // deselected. Otherwise an option is selected only when its condition options equal
            // the stored first value.
            if (!CollectionUtils.isNull(searchConditionDTO)) {
                for (GoodsOptionBean bean : tempDataList) {
                    bean.setSelected(searchConditionDTO.getConditionList().get(0).equals(bean.getConditionOptions()));
                }
            } else {
                for (GoodsOptionBean bean : tempDataList) {
                    bean.setSelected(false);
                }
            }
            mAdapter.setAll(searchCondition.getSearchConditionRespDTOList());
        }

        RecyclerView recyclerView = (RecyclerView) getHelper().getView(ViewIds.rv_options);

        if (CollectionUtils.isEmpty(optionList)) {
            recyclerView.setVisibility(View.GONE);
       } else {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // The recycled RecyclerView keeps its decorations, so spacing is added only on the
            // first bind to avoid stacking it.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new CustomGridDecoration(3, ViewUtils.dpToPx(10.0f), ViewUtils.dpToPx(10.0f)));
            }
            recyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Builds the stored condition from a single value: the raw value goes in the query list and a
     * copy with commas turned into hyphens goes in the stat list. Select type, group name and
     * display type come from the bound condition.
     */
    private SearchConditionDTO createSearchCondition(String value, SearchCondition searchCondition) {
        SearchConditionDTO condition = new SearchConditionDTO();
        List<String> values = new ArrayList<>();
        values.add(value);
        List<String> statValues = new ArrayList<>(); //0,1500 -> 0-1500
        statValues.add(value.replace(",", "-"));
        condition.setConditionList(values);
        condition.setStatConditionList(statValues);
        condition.setSelectType(searchCondition.getSelectType());
        condition.setGroupName(searchCondition.getGroupName());
        condition.setDisplayType(searchCondition.getDisplayType());
        return condition;
    }

    /**
     * Recomputes the stored query from both fields after any edit. If both are empty it removes
     * the query; otherwise it stores a range built from the parsed values, then highlights the
     * preset whose options equal that range.
     */
    private void dealInputParams(EditText minEditText, EditText maxEditText, String groupKey, List<GoodsOptionBean> dataList,
            RecyclerViewAdapter adapter,
            SearchCondition searchCondition) {
        final String inputMinText = minEditText.getText().toString().trim();
        final String inputMaxText = maxEditText.getText().toString().trim();
        if (TextUtils.isEmpty(inputMinText) && TextUtils.isEmpty(inputMaxText)) {
            //remove query
            ((SearchQueryStore) getListener()).removeQuery(groupKey);
        } else {
            int min = NumberParser.toInt(inputMinText);
            int max = NumberParser.toInt(inputMaxText);

            String range = inputMinText;
            // A max parsing to 0 stores the trimmed min text alone, or drops the query when min is
            // empty. Otherwise the bounds are put in order. Example: min 500 and max 100 store
            // "100,500".
            if (max == 0 && TextUtils.isEmpty(inputMinText)) {
                ((SearchQueryStore) getListener()).removeQuery(groupKey);
            } else if (max == 0) {
                ((SearchQueryStore) getListener()).addQuery(groupKey, createSearchCondition(inputMinText, searchCondition));
            } else {
                range = Math.min(min, max) + "," + Math.max(min, max);
                ((SearchQueryStore) getListener()).addQuery(groupKey, createSearchCondition(range, searchCondition));
            }

            if (CollectionUtils.isEmpty(dataList) || dataList.size() <= 1) {
                return;
            }

            // Typing min 0 and max 1500 gives the range "0,1500", which selects a preset with
            // those options and deselects the rest. When min is empty and max parses to 0, the
            // range is the empty string.
            for (GoodsOptionBean bean : dataList) {
                bean.setSelected(range.equals(bean.getConditionOptions()));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    interface RangeOptionSelectListener {
        void onRangeOptionSelected(List<GoodsOptionBean> dataList, int position);
    }

    public ProviderInputWithRange(View itemView) {
        super(itemView);
    }

    private static void detachWatcher(TextWatcher watcher, EditText minEditText, EditText maxEditText) {
        minEditText.removeTextChangedListener(watcher);
        maxEditText.removeTextChangedListener(watcher);
    }

    /** Puts the watcher on the field that has focus, as that field's focus listener would. */
    private static void attachToFocused(TextWatcher watcher, EditText minEditText, EditText maxEditText) {
        // Checks each field so the watcher lands on whichever one holds focus at bind time or
        // after a preset click.
        if (minEditText.hasFocus()) {
            minEditText.addTextChangedListener(watcher);
        }
        if (maxEditText.hasFocus()) {
            maxEditText.addTextChangedListener(watcher);
        }
    }
}
