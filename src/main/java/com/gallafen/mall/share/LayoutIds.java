/*
 * Three constant layout identifiers set once statically; ShareGridAdapter inflates itemLayout for
 * every grid cell.
 */
package com.gallafen.mall.share;

public final class LayoutIds {
    public static final int layoutPrimary;
    public static final int layoutSecondary;
    public static final int itemLayout;

    static {
        layoutPrimary = 2131558435;
        layoutSecondary = 2131558436;
        itemLayout = 2131558708;
    }
}
