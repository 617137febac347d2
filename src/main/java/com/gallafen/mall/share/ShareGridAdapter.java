/*
 * Feeds the share-channel grid: each PlatformBean in the given list becomes one cell showing its
 * icon, label and an optional new badge. getView inflates or reuses a cell and caches its child
 * views in a ViewHolder tag, then bindItem fills them from the bean's name and flags. The first
 * time a bean is bound, bindItem also sends a display event through StatTracker. The event carries
 * the channel, its one-based position and the goods item id, and the bean is marked so later
 * rebinds stay silent.
 */
package com.gallafen.mall.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.common.stat.StatTracker;

import environment.AppContext;

import java.util.List;

/**
 * 分享渠道的适配器
 */
public class ShareGridAdapter extends BaseAdapter {
    /**
     * While InstrumentAPI supports a method's id, that method returns this dispatcher's result
     * instead of running its body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Stored as given, without a copy; it must be non-null because getCount and getItem read it
     * directly.
     */
    private final List<PlatformBean> items;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Source of the itemId sent with each display event; it may be null, in which case an empty id
     * is sent.
     */
    private final JSONObject goodsInfo;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "317226519")) {
            return (View) surgeon.surgeon$dispatch("317226519", new Object[]{this, position, convertView, parent});
        }
        View view = convertView;
        // A recycled view already carries its ViewHolder tag, so only a newly inflated view needs
        // one.
        if (view == null) {
            view = inflater.inflate(LayoutIds.itemLayout, null);
            view.setTag(new ViewHolder(view));
        }
        bindItem(getItem(position), (ViewHolder) view.getTag(), position);
        return view;
    }

    public ShareGridAdapter(Context context, List<PlatformBean> items, JSONObject goodsInfo) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.goodsInfo = goodsInfo;
    }

    /**
     * Names are matched exactly; "downloadPic", "sharePoster" and "more" use fixed Chinese labels,
     * while the others read string resources.
     */
    private void bindItem(PlatformBean item, ViewHolder holder, int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "769710527")) {
            surgeon.surgeon$dispatch("769710527", new Object[]{this, item, holder, index});
            return;
        }

        String name = item.getName();
        if ("QQ".equals(name)) {
            holder.icon.setImageResource(ShareDrawables.qq);
            holder.label.setText(context.getString(ShareStrings.qq));
        } else if ("QZone".equals(name)) {
            holder.icon.setImageResource(ShareDrawables.qzone);
            holder.label.setText(context.getString(ShareStrings.qzone));
        } else if ("Wechat".equals(name)) {
            holder.icon.setImageResource(ShareDrawables.wechat);
            holder.label.setText(context.getString(ShareStrings.wechat));
        } else if ("WechatMoments".equals(name)) {
            holder.icon.setImageResource(ShareDrawables.wechatMoments);
            holder.label.setText(context.getString(ShareStrings.wechatMoments));
        } else if ("WechatFavorite".equals(name)) {
            holder.icon.setImageResource(ShareDrawables.wechatFavorite);
            holder.label.setText(context.getString(ShareStrings.wechatFavorite));
        } else if ("SinaWeibo".equals(name)) {
            holder.icon.setImageResource(ShareDrawables.sinaWeibo);
            holder.label.setText(context.getString(ShareStrings.sinaWeibo));
        } else if ("CopyUrl".equals(name)) {
            holder.icon.setImageResource(ShareDrawables.copyUrl);
            holder.label.setText(context.getString(ShareStrings.copyUrl));
        } else if ("kouling".equals(name)) {
            holder.icon.setImageResource(ShareDrawables.kouling);
            holder.label.setText(context.getString(ShareStrings.kouling));
        } else if ("DouYin".equals(name)) {
            holder.icon.setImageResource(ShareDrawables.douyin);
            holder.label.setText(context.getString(ShareStrings.douyin));
        } else if ("downloadPic".equals(name)) {
            holder.icon.setImageResource(ShareDrawables.downloadPic);
            holder.label.setText("保存图片");
        } else if ("sharePoster".equals(name)) {
            holder.icon.setImageResource(ShareDrawables.sharePoster);
            holder.label.setText("分享海报");
        } else if ("more".equals(name)) {
            holder.icon.setImageResource(ShareDrawables.more);
            holder.label.setText("更多");
        }

        // The badge shows only while the bean asks for it and the per-channel preference counter
        // "share_item_new_count_" plus name is below 3. So counts 0, 1 and 2 show it, and a
        // missing counter reads as 0.
        if (item.isNewBadge()) {
            int count = AppContext.getInstance().getPreferences().get("share_item_new_count_" + name, 0);
            if (count < 3) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        // The flag is set before logging and lives on the bean, so scrolling back to a cell logs
        // nothing, while beans from a fresh loadPlatforms call are logged again. Position is index
        // plus one, so the first cell reports 1.
        if (!item.isReported()) {
            item.setReported(true);
            StatTracker.create().setSpm("sharecomponent", "channel", "0")
                    .put("item_type", item.isImageType() ? "goodsimg" : "goods").put("position", index + 1)
                    .put("btn_name", item.getName()).put("item_id", goodsInfo == null ? "" : goodsInfo.getString("itemId"))
                    .commit();
        }

    }

    @Override
    public PlatformBean getItem(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1314579796")) {
            return (PlatformBean) surgeon.surgeon$dispatch("-1314579796", new Object[]{this, position});
        }
        return items.get(position);
    }

    @Override
    public int getCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "611864098")) {
            return (Integer) surgeon.surgeon$dispatch("611864098", new Object[]{this});
        }
        return items.size();
    }

    /**
     * Returns the position itself, so ids change when the list order changes.
     */
    @Override
    public long getItemId(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1918908775")) {
            return (Long) surgeon.surgeon$dispatch("-1918908775", new Object[]{this, position});
        }
        return position;
    }

    /**
     * Looks up the icon, label and badge views once per inflated cell so binding does not search
     * the view tree again.
     */
    protected static class ViewHolder {
        private final ImageView icon;
        private final TextView label;
        private final View badge;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(ShareViewIds.icon);
            label = (TextView) view.findViewById(ShareViewIds.label);
            badge = view.findViewById(ShareViewIds.newBadge);

        }
    }

}
