package com.gallafen.mall.im;

public final class ImAttrs {

	/**
	 * This is a compile-time constant, so callers inline it and need rebuilding after a change.
	 */
	// Loaded as an animation (the title fade-in); 2130772051 is an attr id in this build, not an animation.
	public static final int themeAttr = android.R.anim.fade_in;


}
