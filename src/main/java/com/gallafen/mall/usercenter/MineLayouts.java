package com.gallafen.mall.usercenter;

/** Layouts of the "Mine" tab's header, its asset grid items and the logged-out title block. */
public final class MineLayouts {
    public static final int mineHeader = R.layout.item_mine_header;
    public static final int titleInfoBlock = R.layout.item_title_info_block;
    public static final int assetBlockItem = R.layout.item_asset_block;

    private MineLayouts() {
    }
}
