/*
 * Holds a compile-time int constant; callers inline it, so changes need rebuilding.
 */
package com.gallafen.mall.im;

public final class ImStyles {

	public static final int dialogStyle = 2131952454;
}
