/*
 * Compile-time int constants for three onboarding images; callers inline the values.
 */
package com.gallafen.mall.onboard;

public final class OnBoardDrawables {

	public static final int onBoardImageA = 2131231088;
	public static final int onBoardImageB = 2131231089;
	public static final int onBoardImageC = 2131231121;


}
