/*
 * Compile-time int colour constants; PermissionColors defines the same two values.
 */
package com.gallafen.mall.onboard;

public final class OnBoardColors {

	public static final int onBoardColorPrimary = 2131099830;
	public static final int onBoardColorSecondary = 2131099832;
}
