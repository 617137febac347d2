/*
 * Static helpers that call PassportMemberInterface with fixed arguments: a silent login with both
 * flags off, a login whose two flags both follow isForce, a cookie-clearing logout, and plain
 * pass-throughs for login state and the business sid.
 */
package com.r2.diablo.sdk.unified_account.export.service;

import com.r2.diablo.sdk.unified_account.export.entity.LoginType;

/**
 *  描述一些复合逻辑的 util 类，便于提供简洁有效的冗余属性判断。
 *
 */

public final class PassportMemberUtils {

    /**
     * 尝试静默方式登录
     * @param component
     */
    public static void loginSilently(PassportMemberInterface component) {
        component.login(false, false);
    }

    /**
     *  尝试登录
     * @param isForce
     */
    public static void loginWithFlags(PassportMemberInterface component, boolean isForce) {
        // isForce true gives login(true, true), which checks the local session and refreshes even
        // when already logged in; false matches loginSilently.
        component.login(isForce, isForce);
    }

    public static boolean isLoginTypeSupported(PassportMemberInterface component,
                                               LoginType loginType) {
        return false;
    }

    public static boolean isLoginDisabled(PassportMemberInterface component) {
        return false;
    }

    public static boolean isLogin(PassportMemberInterface component) {
        return component.isLogin();
    }

    public static void logoutConfirmed(PassportMemberInterface component) {
        component.logout(true);
    }

    public static void logoutWithCallback(PassportMemberInterface component, Boolean clearCookie) {
        // Forwards clearCookie but passes no completion callback.
        component.logout(clearCookie, null);
    }

    public static String getBizSid(PassportMemberInterface component) {
        return component.getBizSid();
    }
}
