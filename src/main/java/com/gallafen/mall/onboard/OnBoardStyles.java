/*
 * A compile-time int constant for the onboarding dialog style; callers inline it.
 */
package com.gallafen.mall.onboard;

public final class OnBoardStyles {

	public static final int onBoardDialogStyle = 2131820546;
}
