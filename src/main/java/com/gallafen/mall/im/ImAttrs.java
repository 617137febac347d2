package com.gallafen.mall.im;

public final class ImAttrs {

	/**
	 * This is a compile-time constant, so callers inline it and need rebuilding after a change.
	 */
	// Loaded as an animation (the title fade-in). The written 2130772051 (0x7f010053) falls in type 0x01, which
	// Debian's aapt reserves for attr ("First type is not attr!"), so no animation can hold that number here.
	public static final int themeAttr = android.R.anim.fade_in;


}
