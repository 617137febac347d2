/*
 * Exposes one launcher theme style resource id as a constant.
 */
package com.gallafen.mall.usercenter;

public final class StyleResIds {
    public static final int styleResId = R.style.Theme_Gc_App_Mall_Launcher;
}
