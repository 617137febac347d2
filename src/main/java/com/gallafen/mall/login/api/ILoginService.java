package com.gallafen.mall.login.api;

import com.gallafen.mall.login.api.callback.LoginCallback;
import com.gallafen.mall.login.api.callback.SimpleCallback;
import com.gallafen.mall.login.api.model.UserLoginInfo;

import java.util.List;

/**
 * The app's login service (found through the ServiceLocator): start-up of the passport, the current
 * session and account, the login page, logout, account switch, the account centre and the profile.
 */
public interface ILoginService {
    /** Sets up the passport once (launch task InitLogin); the broadcast action_account_init follows. */
    void init();

    boolean isInit();

    /** Signed in with a passport session or still with the old client's session. */
    boolean isLogin();

    /** The passport business session id (null when signed out). */
    String getSessionId();

    String getToken();

    String getExtToken();

    /** The signed-in account (null when signed out). */
    UserLoginInfo getUserInformation();

    void autoLogin();

    /** Opens the login page. */
    void login();

    /** Opens the login page; the callback hears success, failure or cancel. */
    void login(LoginCallback callback);

    void switchAccount();

    /** Signs out; afterLogout runs once the logout has been handled. */
    void logout(Runnable afterLogout, boolean isShowDialog);

    void enterAccountAndSafe();

    void getAvailableAvatarList(SimpleCallback<List<String>> callback);

    void updateUserPicUrl(String avatarUrl, SimpleCallback<Integer> callback);

    void updateNickName(String name, SimpleCallback<Integer> callback);

    /** The passport is switched off (grey release); account switching is then hidden. */
    boolean isPassportDowngrade();

    /** Adds a step to the chain run on every login and logout. */
    void addLoginInterceptor(LoginInterceptor interceptor);
}
