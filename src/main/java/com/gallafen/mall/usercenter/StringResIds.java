/*
 * Exposes the app name string resource id as one constant.
 */
package com.gallafen.mall.usercenter;

public final class StringResIds {
    public static final int stringResId = R.string.app_name;
}
