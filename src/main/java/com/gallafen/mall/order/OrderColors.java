/*
 * A compile-time int constant for the order colour; callers inline the value.
 */
package com.gallafen.mall.order;

public final class OrderColors {

	public static final int orderColor = 2131099821;
}
