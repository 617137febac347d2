/*
 * A compile-time int constant with the same value as ImStyles.dialogStyle.
 */
package com.gallafen.mall.parse;

public final class ParseStyles {

	public static final int parseStyle = 2131952454;
}
