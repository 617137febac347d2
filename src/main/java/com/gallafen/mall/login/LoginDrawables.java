/*
 * Compile-time int constants for login drawables; callers inline them, so changes need rebuilding.
 */
package com.gallafen.mall.login;

public final class LoginDrawables {

	public static final int loginBackground = 2131230809;
	public static final int loginIcon = 2131230823;
	public static final int loginButtonBg = 2131231282;
	public static final int loginHintIcon = 2131231283;


}
