/*
 * Holds a Long app id and an array of public-key strings as static constants.
 */
package com.gallafen.mall.login;

public final class LoginConfig {

	public static final Long appId = 1010100L;

	public static final String[] publicKeys = {
"YOUR_LOGIN_KEY",
	};

}
