/*
 * Compile-time int constants for onboarding title and subtitle; callers inline them.
 */
package com.gallafen.mall.onboard;

public final class OnBoardStrings {

	public static final int onBoardTitle = 2131952439;
	public static final int onBoardSubtitle = 2131952440;


}
