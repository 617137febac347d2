/*
 * Draws a horizontal bar of equally wide tabs, one per title, and reports which tab index was
 * tapped. setOptions stores the titles and the listener and rebuilds the bar. A tap expands the
 * arrow of the tapped tab and collapses the rest, and setTabText later rewrites one tab's text or
 * badge count. Every update goes through the tabViews map, which is keyed by title, while each
 * tab's view tag holds its index into tabTitles.
 */
package com.gallafen.mall.goodslist3.menu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.goodslist3.menu.bean.DropOption;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import res.StyleableIds;

import java.util.HashMap;
import java.util.List;

import logging.AppLogger;

public class DropOptionMenu extends LinearLayout {
    private static transient ISurgeon $surgeonFlag;
    private LinearLayout container;
    private TabClickListener listener;
    private List<String> tabTitles;
    /**
     * Opaque white by default; a layout XML attribute can override it in the constructor. It
     * paints the tab bar container.
     */
    private int backgroundColor = 0xFFFFFFFF;
    private int textColor = 0xFFE6E8EB;
    /**
     * Keyed by tab title, so if two tabs share a title only the later view stays in the map, and
     * the earlier one gets no selection or text updates.
     */
    private HashMap<String, ItemMenuTabView> tabViews = new HashMap<String, ItemMenuTabView>();

    public DropOptionMenu(Context context) {
        this(context, null);
    }

    public DropOptionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropOptionMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        // The TypedArray is recycled right after the two colors are read, as the styled attribute
        // API requires.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.DropOptionMenu);
        textColor = a.getColor(StyleableIds.textColor, textColor);
        backgroundColor = a.getColor(StyleableIds.backgroundColor, backgroundColor);
        a.recycle();
        container = new LinearLayout(context);
        // The bar is a fixed 62dp tall and spans the full width. Tabs go into this inner
        // container, not into the menu itself.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dp2pxInt(62.0F));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackgroundColor(backgroundColor);
        container.setLayoutParams(params);
        addView(container);
    }

    private void initTabs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1961303583")) {
            surgeon.surgeon$dispatch("-1961303583", new Object[]{this});
            return;
        }
        // Clearing both the views and the map first lets setOptions be called again without
        // leaving old tabs behind.
        container.removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tabTitles.size(); i++) {
            ItemMenuTabView tab = new ItemMenuTabView(getContext());
            // Passing true records the title as the tab's original text, which ItemMenuTabView
            // compares against to choose default or active styling. It must come before any other
            // update on the tab.
            tab.setMenuText(tabTitles.get(i), true);
            // Zero width with weight 1 splits the bar evenly; for example, four titles each get a
            // quarter of the width.
            LayoutParams params = new LayoutParams(0, ViewUtils.dp2pxInt(62.0F), 1f);
            tab.setLayoutParams(params);
            tab.setGravity(Gravity.CENTER);
            // onTabClicked reads this Integer index back to look up the title and report the
            // position.
            tab.setTag(i);
            container.addView(tab);
            tabViews.put(tabTitles.get(i), tab);
            tab.setOnClickListener(v -> {
                onTabClicked(v);
            });
        }
    }

    private void onTabClicked(View v) {
        // With no listener a tap does nothing at all, not even the arrow change.
        if (listener != null) {
            updateTabSelection(tabTitles.get((int) v.getTag()));
            listener.onClick((int) v.getTag());
        }
    }

    private void updateTabSelection(String selectedTitle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-165435258")) {
            surgeon.surgeon$dispatch("-165435258", new Object[]{this, selectedTitle});
            return;
        }
        // Expands the arrow of the tab whose title matches and collapses every other tab; an
        // unknown title collapses all of them.
        for (String key : tabViews.keySet()) {
            if (tabViews.get(key) != null) {
                tabViews.get(key).updateArrow(key.equals(selectedTitle) ? true : false);
            }
        }
    }


    /**
     * 更新指定位置的标签：筛选标签显示角标数量，其余标签显示选中的标题
     *
     * @param postion 标签标题
     * @param title   选中的标题
     * @param ext     角标数量
     */
    private void updateTab(String postion, String title, int ext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "155429786")) {
            surgeon.surgeon$dispatch("155429786", new Object[]{this, postion, title, ext});
            return;
        }
        for (String key : tabViews.keySet()) {
            ItemMenuTabView view = tabViews.get(postion);
            // Only the entry whose key equals the requested title is updated, so at most one tab
            // changes per call.
            if (key.equals(postion) && view != null) {
                if ("筛选".equals(postion)) {
                    view.setRedNoticeTextView(ext);
                } else {
                    view.setMenuText(title);
                }

            }
        }
    }

    public void clearSelection() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-633432995")) {
            surgeon.surgeon$dispatch("-633432995", new Object[]{this});
            return;
        }
        for (String key : tabViews.keySet()) {
            ItemMenuTabView view = tabViews.get(key);
            if (view != null) {
                view.updateArrow(false);
            }
        }
    }

    public void setOptions(@NonNull List<String> tabTitles, TabClickListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1011187390")) {
            surgeon.surgeon$dispatch("1011187390", new Object[]{this, tabTitles, listener});
            return;
        }
        this.tabTitles = tabTitles;
        this.listener = listener;
        initTabs();
    }

    public void setTabText(DropOption dropOption) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-830970563")) {
            surgeon.surgeon$dispatch("-830970563", new Object[]{this, dropOption});
            return;
        }
        // dropOption is dereferenced for logging before any check, so it must not be null.
        AppLogger.log("DropOption == " + dropOption.getTitle());
        // A null position or an empty title leaves all tabs unchanged, including the badge count
        // of the "筛选" tab, even when ext differs.
        if (dropOption.getPostion() != null && !TextUtils.isEmpty(dropOption.getTitle())) {
            updateTab(dropOption.getPostion(), dropOption.getTitle(), dropOption.getExt());
        }
    }


}
