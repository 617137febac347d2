/*
 * Contract of the member component that PassportAccountServiceInterface.getMemberComponent hands
 * out. It covers login and logout variants, session ids, profile and avatar updates, login
 * listeners, account history and real-name queries. It extends IComponent, so it is set up through
 * initialize(Context, JSONObject) like the other components. The login and logout overloads add
 * flags one on top of another, and PassportMemberUtils wraps the two-flag login and the flagged
 * logouts.
 */
package com.r2.diablo.sdk.unified_account.export.service;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.r2.diablo.sdk.unified_account.export.callback.BooleanCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IAccountPageCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback;
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback;
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealNameInfo;
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealPersonInfo;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener;
import com.r2.diablo.sdk.unified_account.export.listener.IWebListener;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import wg.LoginCodeCallback;

@Keep
public interface PassportMemberInterface extends IComponent {

    /**
     * @param context context
     * @return 是否初始化成功
     */
    @Override
    boolean initialize(Context context, JSONObject json);

    /**
     * 三方(支付宝，淘宝)登录
     * @param configType 平台配置
     * @param isChangeAccount boolean  是否是切换账号
     */
    void thirdPartyLogin(PassportOauthInterface.OauthPlatformConfig configType, boolean isChangeAccount);

    /**
     * 打开三方授权管理页面
     */
    void openSNSAuthManagePage();

    /**
     * Page parameters travel in a JSONObject rather than typed arguments, so the keys read are set
     * by the implementation.
     */
    void showPage(Context context, JSONObject json, IAccountPageCallback callback);

    /**
     * 获取本地存储的用户信息
     */
    QueryUserInfo getLocalAccountInfo();

    void setContentString(String key, String value);

    /**
     * 获取sid
     */
    String getSid();

    String getSidOrOld();

    /**
     * 拿业务sid
     */
    String getBizSid();

    /**
     * 获取当前UCID
     */
    long getCurrentUcid();

    /**
     * 获取历史登录hint对象
     * @return
     */
    List<QueryUserInfo> getHistoryAccountList();

    /**
     * Flagless overload; PassportMemberUtils uses the two-flag login instead, passing (false,
     * false) for a silent attempt.
     */
    void login();

    /**
     * 登录
     * @param force 如果是已经处于登录态, 而force为true时, 刷新登录状态
     */
    void login(boolean force);

    /**
     * 登录
     * @param checkSession 是否开启本地校验登录态
     * @param force 如果是已经处于登录态, 而force为true时, 刷新登录状态
     */
    void login(boolean checkSession, boolean force);

    void autoLogin();

    /**
     * 自动登陆，免登登录
     * @param fromPlatForm
     * @param authCode
     * @param callback
     */
    void autoLoginByCode(String fromPlatForm, String authCode, LoginCodeCallback callback);

    /**
     * 账号登出
     */
    void logout();

    /**
     * 账号登出
     */
    void logout(Boolean clearCookie);

    /**
     * @param clearCookie
     * @param callback
     */
    void logout(Boolean clearCookie, Function1<Boolean, Unit> callback);


    /**
     * Like the three-argument logout, it reports through a Kotlin Function1 taking a Boolean and
     * returning Unit, but has no clearCookie flag.
     */
    void logoutForConnect(Function1<Boolean, Unit> callback);

    /**
     * 检查账号登录状态有效性
     * @return 返回是否有效
     */
    boolean checkSessionValid();

    /**
     * 添加登录状态监听器
     * @param loginListener ILoginListener
     */
    void addLoginListener(ILoginListener loginListener);

    /**
     * 删除登录状态监听器
     * @param loginListener ILoginListener
     */
    void removeLoginListener(ILoginListener loginListener);

    /**
     * 设置用户性别
     * @param gender
     * @param callback
     */
    @Deprecated
    void updateUserGender(int gender, BooleanCallback callback);

    /**
     * Deprecated combined update; updateAvatar and updateNick below each take one field with the
     * same IntegerCallback type.
     */
    @Deprecated
    void updateUserInfo(String nick, int gender, String iconUrl, IntegerCallback callback);

    /**
     * 设置用户头像
     * @param iconUrl
     * @param callback
     */
    void updateAvatar(String iconUrl, IntegerCallback callback);

    /**
     * 设置用户昵称
     * @param nick
     * @param callback
     */
    void updateNick(String nick, IntegerCallback callback);

    /**
     * 获取版本号
     * @return
     */
    String getVersion();

    /**
     * 获取用户昵称
     * @return
     */
    String getNickName();

    /**
     * 获取用户头像
     * @return
     */
    String getUserPicUrl();

    /**
     * 获取用户性别
     * @return
     */
    @Deprecated
    int getGender();

    void refreshOrange();

    /**
     * Delivers one String through IDataCallback, whereas allUserAvatar delivers a List of String.
     */
    void randomAvatar(IDataCallback<String> callback);

    /**
     * 获取用户所有头像(包含第三方，个人系统头像)
     * @param picsCallback
     */
    void allUserAvatar(final IDataCallback<List<String>> picsCallback);

    boolean checkLoginType(LoginType loginType);

    void enterAccountSafe(final BooleanCallback booleanCallback);

    void enterDestroyAccount(final BooleanCallback booleanCallback);

    /**
     * 设置登陆返回值集合
     */
    void saveLoginTicket(JSONObject jsonObject);

    /**
     * 查询用户信息
     * @param refresh    是否从网络查询
     * @param tbProtocolCallback 查询信息回调
     */
    void findUserProfile(boolean refresh, IDataCallback<QueryUserInfo> tbProtocolCallback);

    /**
     * Overloads without the refresh flag; the next one also takes a String key.
     */
    void findUserProfile(IDataCallback<QueryUserInfo> simpleCallback);

    void findUserProfile(String key, IDataCallback<QueryUserInfo> simpleCallback);

    /**
     * 保存用户信息到本地
     * @param profileJson
     */
    void saveUserProfileCache(JSONObject profileJson);

    boolean isLogging();

    void switchAccount(@Nullable ILoginCallback callback);

    boolean isSwitching();

    void bindPhone(IWebListener listener);

    void changeMobile(IWebListener listener);

    void findRealName(IDataCallback<AccountRealNameInfo> callback);

    void findRealPerson(IDataCallback<AccountRealPersonInfo> callback);

    /**
     * 账号是否已经登录
     * @return
     */
    boolean isLogin();

    boolean isInit();

    /**
     * 旧的登录能力登录是否成功
     * @return
     */
    boolean isOldLogin();
}
