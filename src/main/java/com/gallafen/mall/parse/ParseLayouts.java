/*
 * A compile-time int constant for the parse layout; callers inline the value.
 */
package com.gallafen.mall.parse;

public final class ParseLayouts {

	public static final int parseLayout = 2131558510;
}
