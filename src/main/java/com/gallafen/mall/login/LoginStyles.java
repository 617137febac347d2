/*
 * A compile-time int constant for the login style; callers inline the value.
 */
package com.gallafen.mall.login;

public final class LoginStyles {

	public static final int loginStyle = 2131951969;
}
