/*
 * One menu tab, made of a title, an arrow icon and a red badge inflated from a layout into this
 * LinearLayout. menuText keeps the tab's original title. While the shown title still equals it and
 * the badge count is zero or less, the text and arrow use the default look; otherwise they use the
 * active look. setMenuText(text, true) has to run before any other update, because the styling
 * checks call menuText.equals and would throw on null.
 */
package com.gallafen.mall.goodslist3.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.uikit.widget.RedNoticeTextView;

import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

public class ItemMenuTabView extends LinearLayout {
    private static transient ISurgeon $surgeonFlag;
    private RedNoticeTextView redNoticeView;
    private TextView titleView;
    private ImageView iconView;
    /**
     * Only setMenuText(text, true) replaces this. The one-argument setMenuText shows new text but
     * leaves this untouched, which is what makes a chosen option look active.
     */
    private String menuText;

    public ItemMenuTabView(Context context) {
        this(context, null);
    }

    public ItemMenuTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMenuTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1493879640")) {
            surgeon.surgeon$dispatch("1493879640", new Object[]{this});
            return;
        }
        // Inflating with this as the root adds the layout's views directly to this tab, so the
        // three findViewById lookups can find them.
        LayoutInflater.from(getContext()).inflate(LayoutIds.itemMenuTab, this);
        titleView = findViewById(ViewIds.menuTitle);
        iconView = findViewById(ViewIds.menuArrow);
        redNoticeView = (RedNoticeTextView)findViewById(ViewIds.redNotice);
    }

    private void updateTextColor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "451849152")) {
            surgeon.surgeon$dispatch("451849152", new Object[]{this});
            return;
        }
        // Default look while the tab still shows its original title and has no badge
        if (menuText.equals(titleView.getText().toString()) && redNoticeView.getUnRead()<=0) {
            titleView.setTextColor(getResources().getColor(ColorIds.textDefault));
        } else {
            titleView.setTextColor(getResources().getColor(ColorIds.textActive));
        }
    }

    public void updateArrow(boolean isChecked) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "145937040")) {
            surgeon.surgeon$dispatch("145937040", new Object[]{this, isChecked});
            return;
        }
        // Picks one of four drawables, expanded or collapsed crossed with default or active, using
        // the same test as updateTextColor.
        if (menuText.equals(titleView.getText().toString()) && redNoticeView.getUnRead()<=0) {
            if (isChecked) {
                iconView.setImageResource(DrawableIds.arrowExpandedDefault);
            } else {
                iconView.setImageResource(DrawableIds.arrowCollapsedDefault);
            }
        } else {
            if (isChecked) {
                iconView.setImageResource(DrawableIds.arrowExpandedActive);
            } else {
                iconView.setImageResource(DrawableIds.arrowCollapsedActive);
            }
        }


    }

    public void setMenuText(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1864155778")) {
            surgeon.surgeon$dispatch("-1864155778", new Object[]{this, text});
            return;
        }
        setMenuText(text, false);
    }

    public void setRedNoticeTextView(int unRead){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1709540916")) {
            surgeon.surgeon$dispatch("1709540916", new Object[]{this, unRead});
            return;
        }
        // Only the text color is refreshed; the arrow keeps its current drawable until updateArrow
        // runs again.
        if(redNoticeView != null ) {
            redNoticeView.setMsgCount(unRead);
            updateTextColor();
        }
    }

    public void setMenuText(String text, Boolean update) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "655947023")) {
            surgeon.surgeon$dispatch("655947023", new Object[]{this, text, update});
            return;
        }
        // update is a boxed Boolean, so passing null throws on unboxing here.
        if (update) {
            this.menuText = text;
        }

        // Setting text always collapses the arrow. For example, after an option is chosen, the tab
        // shows its new title with a collapsed arrow in the active look, because the text now
        // differs from menuText.
        if (titleView != null) {
            titleView.setText(text);
            updateTextColor();
            updateArrow(false);
        }
    }


}
