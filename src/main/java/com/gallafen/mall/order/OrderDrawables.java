/*
 * A compile-time int constant for the order icon; callers inline the value.
 */
package com.gallafen.mall.order;

public final class OrderDrawables {

	public static final int orderIcon = 2131230971;


}
