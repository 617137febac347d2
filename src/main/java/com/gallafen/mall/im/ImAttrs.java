package com.gallafen.mall.im;

public final class ImAttrs {

	/**
	 * This is a compile-time constant, so callers inline it and need rebuilding after a change.
	 */
	public static final int themeAttr = 2130772051;


}
