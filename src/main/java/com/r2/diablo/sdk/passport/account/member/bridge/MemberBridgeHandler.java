/*
 * Exposes a named bridge handler that web pages call by action name. handleAsync compares the
 * action with the registered constants and either routes it to a private helper or answers it
 * inline, and an action it doesn't match gets a failure reply. A login request that can't be
 * answered at once is parked in jsbLoginCallBack. The ILoginListener registered in the constructor
 * later answers every parked callback with the login outcome and then empties the list. Every
 * reply goes through Callback.onHandlerCallback with a success flag, a message and an optional
 * JSON object.
 */
package com.r2.diablo.sdk.passport.account.member.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;
import com.r2.diablo.passport_stat.local.PassportLogBuilder;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;
import com.r2.diablo.sdk.passport.account.base.bridge.BasePassportBridgeHandler;
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler;
import com.r2.diablo.sdk.passport.account.base.log.PassportLog;
import com.r2.diablo.sdk.passport.account.base.utils.AppInstallChecker;
import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;

import java.util.ArrayList;
import java.util.List;

import component.ComponentManager;
import density.DensityUtils;
import screen.StatusBarUtils;

/**
 * Description: 账号相关jsb
 * 公共bridge
 */
public class MemberBridgeHandler extends BasePassportBridgeHandler {
    /**
     * Each ACTION_ constant below is both added to the builder in the constructor and matched in
     * handleAsync.
     */
    private static final String HANDLER_NAME = "member";
    private static final String TAG = "MemberBridgeHandler";
    private static final String ACTION_LOGIN = "login";
    private static final String ACTION_SIGN_OUT = "signout";
    private static final String ACTION_STAT = "stat";
    private static final String ACTION_IS_INSTALL_TAOBAO = "isInstallTaobao";
    private static final String ACTION_IS_INSTALL_ALI_PAY = "isInstallAliPay";
    private static final String ACTION_OPEN_WINDOW = "openWindow";
    private static final String ACTION_CLOSE_WINDOW = "closeWindow";
    private static final String ACTION_LOGIN_TYPE_SHOW_LIST = "getLoginTypeShowList";
    private static final String ACTION_VERIFY_ID_CALLBACK = "verifyIdCallback";
    private static final String ACTION_GET_STATUS_BAR_HEIGHT = "getStatusBarHeight";
    private static final String ACTION_GET_STATUS_BAR_HEIGHT_DP = "getStatusBarHeightWithDp";

    /**
     * Created once in the constructor; it is the only code that answers parked login callbacks.
     */
    private ILoginListener loginListener;

    /**
     * Callbacks waiting for a login outcome. Several can collect if a page calls login again
     * before the first login ends; all of them get the same outcome, and the list is cleared
     * afterwards.
     */
    private List<Callback> jsbLoginCallBack = new ArrayList<>();

    /**
     * Registers the action names, then builds the login listener. The listener is added only if
     * the member component exists at this moment, and this class makes no later attempt to add it.
     */
    public MemberBridgeHandler() {
        super(new Builder().setName(HANDLER_NAME)
                .addAction(ACTION_LOGIN)
                .addAction(ACTION_SIGN_OUT)
                .addAction(ACTION_STAT)
                .addAction(ACTION_IS_INSTALL_TAOBAO)
                .addAction(ACTION_IS_INSTALL_ALI_PAY)
                .addAction(ACTION_OPEN_WINDOW)
                .addAction(ACTION_CLOSE_WINDOW)
                .addAction(ACTION_LOGIN_TYPE_SHOW_LIST)
                .addAction(ACTION_VERIFY_ID_CALLBACK)
                .addAction(ACTION_GET_STATUS_BAR_HEIGHT)
                .addAction(ACTION_GET_STATUS_BAR_HEIGHT_DP));
        initLoginCallback();
    }

    /**
     * Replies with a fixed two-entry list of login type names under the key data. If building the
     * org.json copy inside the try throws, the page gets a failure with no payload instead of the
     * list.
     */
    private void getLoginTypeShowList(JSONObject params, Callback callback) {
        JSONArray loginTypes = new JSONArray();
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            loginTypes.add("ALIPAY");
            loginTypes.add("TAOBAO");
            data.put("data", new org.json.JSONArray(loginTypes.toJSONString()));
        } catch (Throwable e) {
            if (null != callback) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }
        // A null callback is tolerated here and in the catch, unlike the install checks, which
        // call it directly.
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("data", loginTypes);
            callback.onHandlerCallback(true, "", result);
        }
    }

    private void initLoginCallback() {
        loginListener = new ILoginListener() {
            @Override
            public void onLoginCancel(String ext) {

                // With no page waiting, the cancel event is ignored.
                if (jsbLoginCallBack.size() == 0) {
                    return;
                }
                PassportLog.log("" + ext);

                // code carries the string "false" rather than a boolean, mirroring the "true"
                // string of the success reply and the numeric string sent by onFailCallback.
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("code", "false");
                jsonObj.put("message", "");

                for (Callback tmpCallback : jsbLoginCallBack) {
                    tmpCallback.onHandlerCallback(false, "", jsonObj);
                }
                // Clearing after the loop means each parked callback is answered once; a login
                // started after this point parks a new callback.
                jsbLoginCallBack.clear();
            }

            @Override
            public void onLoginSuccess(@Nullable QueryUserInfo queryUserInfo) {
                if (jsbLoginCallBack.size() == 0) {
                    return;
                }

                // These defaults keep the log line valid when no user info arrives; in that case
                // the reply also has no sessionId key.
                boolean isRegister = false;
                String uid = "";
                if (queryUserInfo != null) {
                    isRegister = queryUserInfo.isRegister();
                    uid = queryUserInfo.getUid();
                }

                PassportLog.log("" + isRegister + "" + uid);

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("code", "true");

                if (queryUserInfo != null && queryUserInfo.getSessionId() != null) {
                    jsonObj.put("sessionId", queryUserInfo.getSessionId());
                }
                jsonObj.put("message", "");

                for (Callback callback : jsbLoginCallBack) {
                    callback.onHandlerCallback(true, "", jsonObj);
                }
                jsbLoginCallBack.clear();
            }

            // This event and the others below only log. They never touch parked callbacks, so a
            // waiting page is answered only by success, cancel or fail.
            @Override
            public void onDestroyAccount() {
                PassportLog.log("");
            }

            @Override
            public void onInitCompleted() {
                PassportLog.log("");
            }

            @Override
            public void onKickOff(String ext) {
                PassportLog.log("");
            }

            @Override
            public void onLoginFail(String s, String s1, @Nullable LoginType loginType) {
                // Unlike cancel and success, the failure is logged before the empty check. The
                // first argument is only logged; the second becomes the reply message.
                PassportLog.log("" + s);
                if (jsbLoginCallBack.size() == 0) {
                    return;
                }

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("code", "false");
                jsonObj.put("message", s1);

                for (Callback tmpCallback : jsbLoginCallBack) {
                    tmpCallback.onHandlerCallback(false, "", jsonObj);
                }
                jsbLoginCallBack.clear();
            }

            @Override
            public void onLogout() {
                PassportLog.log("");
            }

            @Override
            public void onUnbind(String s, String s1) {
                PassportLog.log("");
            }
        };

        // A null member component here means the listener is never registered.
        if (ComponentManager.getInstance().getMemberComponent() != null) {
            ComponentManager.getInstance().getMemberComponent().addLoginListener(loginListener);
        }
    }

    /**
     * Reports install state as the string "1" or "0" under the key install; callback is used
     * without a null check.
     */
    private void isInstallAliPay(IWVBridgeSource source, JSONObject params, Callback callback) {
        JSONObject result = new JSONObject();
        result.put("install", AppInstallChecker.isAliPayInstalled(source.getContext()) ? "1" : "0");
        callback.onHandlerCallback(true, "", result);
    }

    private void isInstallTaobao(IWVBridgeSource source, JSONObject params, Callback callback) {
        JSONObject result = new JSONObject();
        result.put("install", AppInstallChecker.isTaobaoInstalled(source.getContext()) ? "1" : "0");
        callback.onHandlerCallback(true, "", result);
    }

    /**
     * With isForce the callback is parked and a forced login starts even if a user is already
     * logged in. Otherwise an existing login is answered at once with the current session id, and
     * if nobody is logged in the callback is parked and a normal login starts. A missing member
     * component fails with code -1.
     */
    private void login(JSONObject params, Callback callback, IWVBridgeSource source) {
        PassportMemberInterface memberComponent = ComponentManager.getInstance().getMemberComponent();
        if (memberComponent == null) {
            onFailCallback(callback, -1, "账号SDK没有初始化");
            return;
        }
        // fastjson's getBooleanValue yields false when the key is absent, so the non-forced path
        // is the default.
        boolean isForce = params.getBooleanValue("isForce");
        if (isForce) {
            // Parking before login() starts means a listener event fired during that call still
            // finds this callback.
            jsbLoginCallBack.add(callback);
            memberComponent.login(true);
        } else if (memberComponent.isLogin()) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("code", "true");
            jsonObj.put("sessionId", memberComponent.getSid());
            jsonObj.put("message", "");

            callback.onHandlerCallback(true, "", jsonObj);
        } else {
            jsbLoginCallBack.add(callback);
            memberComponent.login();
        }
    }

    /**
     * Sends the error code as a string, so -1 becomes "-1". Nothing is sent when callback is null.
     */
    private void onFailCallback(Callback callback, int errCode, String errMsg) {
        if (null != callback) {
            JSONObject result = new JSONObject();
            result.put("code", String.valueOf(errCode));
            result.put("message", errMsg);
            callback.onHandlerCallback(false, "", result);
        }
    }

    /**
     * Routes to the given URL and also puts it in a Bundle. With needCallBack the page reply waits
     * for the routed screen's result; otherwise success is reported as soon as routing is started.
     * Any exception thrown inside the try is reported with its message.
     */
    private void openWindow(JSONObject params, Callback callback) {
        try {
            String url = params.getString("url");
            boolean needCallBack = params.getBooleanValue("needCallBack");
            PassportLog.debug(TAG, "invoke openWindow(" + url +")");
            Bundle data = new Bundle();
            data.putString("url", url);

            if (needCallBack) {
                PassportEntry.routerUrl(url, data, new IResultListener.ResultCallback() {
                    @Override
                    public void onResultCallback(@Nullable Bundle bundle) {
                        // A null bundle means no result came back, so the page gets a failure with
                        // an empty object.
                        if (bundle == null) {
                            callback.onHandlerCallback(false, "", new JSONObject());
                        } else {
                            // The data string is parsed as JSON, and the result flag decides
                            // success. If data is absent, fastjson returns null and the reply
                            // carries no payload.
                            String response = bundle.getString("data");
                            boolean result = bundle.getBoolean("result", false); //默认为false
                            com.alibaba.fastjson.JSONObject responseJson = JSON.parseObject(response);
                            callback.onHandlerCallback(result, "", responseJson);
                        }
                    }
                });

            } else {
                PassportEntry.routerUrl(url, data);
                callback.onHandlerCallback(true, "", null);
            }

        } catch (Throwable e) {
            if (null != callback) {
                callback.onHandlerCallback(false, e.getMessage(), null);
            }
        }
    }

    /**
     * Calls logout with false and reports success right away without waiting for any logout event.
     * The listener's onLogout only logs.
     */
    private void signOut(Callback callback) {

        PassportMemberInterface memberComponent = ComponentManager.getInstance().getMemberComponent();
        if (memberComponent == null) {
            onFailCallback(callback, -1, "账号SDK没有初始化");
            return;
        }
        memberComponent.logout(false);

        callback.onHandlerCallback(true, "", new JSONObject());
    }

    /**
     * Sends a stat event named by params.action. The action key is removed first so it isn't
     * repeated among the extra parameters; this changes the caller's params object. sceneId is
     * always empty, and bizId comes from the client config.
     */
    private void stat(JSONObject params, Callback callback) {
        try {
            String action = params.getString("action");
            params.remove("action");

            PassportLogBuilder.create(action)
                    .addParam("sceneId", "")
                    .addParam("bizId",
                            PassportAbility.getInstance().getConfig().getClientBizId())
                    .addParams(params)
                    .send();
        } catch (Throwable e) {
            // Failures are only logged, and the page still gets success below.
            PassportLog.error(TAG, e.getMessage());
        }
        callback.onHandlerCallback(true, "", null);
    }

    /**
     * Dispatches by exact, case-sensitive string match. params must be non-null, because the debug
     * log calls toJSONString on it before dispatch.
     */
    @Override
    public void handleAsync(IWVWebView iwvWebView, IWebViewExtra extra, @NonNull IWVBridgeSource source,
                            final String action, final JSONObject params, final Callback callback) {
        PassportLog.debug(TAG, "execute() called with: action = [" + action + "], params = [" + params.toJSONString() + "], callback = [" + callback + "]");

        if (ACTION_IS_INSTALL_TAOBAO.equals(action)) {
            isInstallTaobao(source, params, callback);
            return;
        } else if (ACTION_IS_INSTALL_ALI_PAY.equals(action)) {
            isInstallAliPay(source, params, callback);
            return;
        } else if (ACTION_LOGIN.equals(action)) {
            login(params, callback, source);
            return;
        } else if (ACTION_STAT.equals(action)) {
            stat(params, callback);
            return;
        } else if (ACTION_OPEN_WINDOW.equals(action)) {
            openWindow(params, callback);
            return;
        } else if (ACTION_CLOSE_WINDOW.equals(action)) {
            // Replies before closing, so the reply is sent while the page still exists. Posting to
            // the main looper runs the close on the UI thread, after this method returns, whatever
            // thread the call arrives on.
            callback.onHandlerCallback(true, "", null);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    source.close();
                }
            });
            return;
        } else if (ACTION_LOGIN_TYPE_SHOW_LIST.equals(action)) {
            getLoginTypeShowList(params, callback);
            return;
        } else if (ACTION_GET_STATUS_BAR_HEIGHT.equals(action)) {
            // Height in pixels, as the bridge source reports it.
            int result = source.getStatusBarHeight();
            JSONObject res = new JSONObject();
            res.put("height", result);
            callback.onHandlerCallback(true, "", res);
            return;
        } else if (ACTION_GET_STATUS_BAR_HEIGHT_DP.equals(action)) {
            Context context = source.getContext();
            // This height comes from StatusBarUtils rather than from the source, and px2dp
            // converts it before it is returned.
            int result = StatusBarUtils.getStatusBarHeight(context);
            int resultDp = DensityUtils.px2dp(result, context);
            JSONObject res = new JSONObject();
            res.put("height", resultDp);
            callback.onHandlerCallback(true, "", res);
            return;
        } else if (ACTION_SIGN_OUT.equals(action)) {
            signOut(callback);
            return;
        } else if (ACTION_VERIFY_ID_CALLBACK.equals(action)) {
            // The verification page's result goes to the page host, which closes with it.
            source.onBridgeEvent(ACTION_VERIFY_ID_CALLBACK, params, null);
            // The page is answered at once with no payload; the verification result travels only
            // through onBridgeEvent.
            callback.onHandlerCallback(true, "", null);
            return;
        }
        // Any action not matched above fails with an empty message and no payload.
        callback.onHandlerCallback(false, "", null);
    }
}
