/*
 * Compile-time int constants for the order item and list layouts; callers inline them.
 */
package com.gallafen.mall.order;

public final class OrderLayouts {

	public static final int orderItemLayout = 2131558460;
	public static final int orderListLayout = 2131558461;
}
