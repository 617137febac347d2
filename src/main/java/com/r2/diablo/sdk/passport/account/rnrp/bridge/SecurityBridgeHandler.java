/*
 * Provides a web bridge handler, registered under the name "rnrp", through which page script
 * starts identity and security checks and sends their results back to native code. handleAsync
 * matches the method name and passes the params to one private worker. Each worker reads its
 * fields from the JSON params, picks an Activity, and starts a flow through SecurityManager or
 * RPVerify. It answers through the bridge Callback, through a notification posted into the
 * WebView, through events on the IWVBridgeSource, or through several of these. startRPByJS stores
 * the page's ticketId in the only mutable field, currentTicketId, which closeActivityByJS later
 * reads. Most workers catch any Throwable and turn it into a failed callback instead of letting it
 * reach the bridge.
 */
package com.r2.diablo.sdk.passport.account.rnrp.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewExtra;
import com.r2.diablo.passport_stat.local.LoginStatTracker;
import com.r2.diablo.sdk.passport.account.base.bridge.BasePassportBridgeHandler;
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler.Callback;
import com.r2.diablo.sdk.passport.account.base.log.PassportLog;
import com.r2.diablo.sdk.passport.account.core.PassportEntry;
import com.r2.diablo.sdk.passport.account.rnrp.SecurityManager;
import com.r2.diablo.sdk.passport.account.rnrp.jsbridge.IInternalCallback;
import com.r2.diablo.sdk.passport.account.rnrp.log.RnrpLog;
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo;
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener;
import logging.AppLogger;
import tracker.SpmTracker;

/**
 * {@link SecurityManager}
 *
 * 该类提供Hybird间的调用
 */
public class SecurityBridgeHandler extends BasePassportBridgeHandler {

    /**
     * Bridge namespace under which the page calls every API name registered in the constructor.
     */
    private static final String HANDLER_NAME = "rnrp";

    /**
     * Ticket id from the most recent startRPByJS call that had a non-empty croToken;
     * closeActivityByJS sends it to the page as {"ticketId": ...}. It is only ever assigned, never
     * cleared, so it carries across calls on the same handler instance and stays null until such a
     * call happens.
     */
    private String currentTicketId;

    /**
     * Registers thirteen method names, and each has a matching branch in handleAsync. A name added
     * here also needs a branch there, otherwise it reaches the error reply at the end of the
     * dispatch.
     */
    public SecurityBridgeHandler() {
        super(new Builder()
                .name(HANDLER_NAME)
                .api("startRPByJS")
                .api("callbackByJS")
                .api("closeActivityByJS")
                .api("startRNByJS")
                .api("startRNRPByJS")
                .api("startOriginalRPByJS")
                .api("getPlatformInfoByJS")
                .api("startQuickRPByJS")
                .api("startRPByNative")
                .api("startRNByNative")
                .api("startRNRPByNative")
                .api("verifyIdCallback")
                .api("securityVerifyCallback")
        );
    }

    /**
     * 支持的接口
     */
    private String[] SUPPORT_API_ARRAY = new String[]{
            "startRPByJS",
            "callbackByJS",
            "closeActivityByJS",
            "startRNByJS",
            "startRNRPByJS",
            "startOriginalRPByJS",
            "getPlatformInfoByJS",
            "startQuickRPByJS"
    };

    /**
     * Dispatches on the exact, case-sensitive method name. "startRPByJS" and "startOriginalRPByJS"
     * share one worker and differ only in the isSync flag.
     */
    @Override
    public void handleAsync(IWVWebView webView, IWebViewExtra webViewExtra, @NonNull IWVBridgeSource bridgeSource, String method, JSONObject params, Callback callback) {

        // Passing true means a passed face check goes through SecurityManager.syncTicket before
        // the page learns the result.
        if ("startRPByJS".equals(method)) {// 调用SDK扫脸服务
            //同步ticket
            startRPByJS(webView, bridgeSource, params, callback, true);

        } else if ("callbackByJS".equals(method)) {// 返回业务方结果
            callbackByJS(bridgeSource, params, callback);

        } else if ("closeActivityByJS".equals(method)) {// 关闭当前扫脸页
            closeActivityByJS(bridgeSource, params, callback);

        } else if ("startRNByJS".equals(method)) {// 启动RN
            startRNByJS(webView, bridgeSource, params, callback);

        } else if ("startRNRPByJS".equals(method)) { // 启动RNRP(Step2)
            startRNRPByJS(webView, bridgeSource, params, callback);

        } else if ("startOriginalRPByJS".equals(method)) {// 启动原有的Rp sdk
            // Same worker with isSync false: a passed check is reported to the page at once, with
            // no ticket sync.
            startRPByJS(webView, bridgeSource, params, callback, false);

        } else if ("startQuickRPByJS".equals(method)) {// 启动快实人
            startQuickRPByJS(webView, bridgeSource, params, callback);

        } else if ("getPlatformInfoByJS".equals(method)) { // 获取平台信息
            getPlatformInfoByJS(bridgeSource, params, callback);

        } else if ("securityVerifyCallback".equals(method)) {//获取安全验证结果
            securityVerify(bridgeSource, params, callback);

        } else if ("startRNByNative".equals(method)) {// 启动RN
            startRNByNative(webView, bridgeSource, params, callback, true);

        } else if ("startRNRPByNative".equals(method)) { // 启动RNRP(Step2)
            startRNRPByNative(webView, bridgeSource, params, callback, true);

        } else if ("startRPByNative".equals(method)) {// 调用SDK扫脸服务(Step1)
            startRPByNative(webView, bridgeSource, params, callback, true);
        } else if ("verifyIdCallback".equals(method)) { //验证结果
            onVerifyIdCallback(bridgeSource, params, callback);

        } else {
            // Any name without a branch above gets a failed reply whose message names the method;
            // nothing else happens.
            callback.onHandlerCallback(false, "Web Bridge can not handle method " + method, null);
        }
    }

    /**
     * 启动扫脸
     */
    private void startRPByJS(final IWVWebView webView, final IWVBridgeSource bridgeSource, JSONObject params, Callback callback, boolean isSync) {
        // Answers the callback once per path. An empty token and a failed guard check each answer
        // with success true and an error code. A normal start answers with success true and no
        // data as soon as RPVerify.start returns, and the real outcome arrives later only as an
        // onIEURPSdkEventListener notification. A throw answers with failure.
        try {
            // croToken is required. A missing or empty value ends the call before any tracking
            // happens and before currentTicketId changes.
            final String token = params.getString("croToken");
            if (TextUtils.isEmpty(token)) {
                // With no token the reply has success true, and its data field holds the JSON text
                // of an object with code -1 and the empty-token message. The page must read the
                // code inside data, not the success flag.
                JSONObject newRes = new JSONObject();
                newRes.put("code", -1);
                newRes.put("msg", "token参数为空");
                PassportLog.log("BasePassportBridgeHandler", "JS rp code: " + newRes.toJSONString());
                JSONObject result = new JSONObject();
                result.put("data", newRes.toJSONString());
                if (callback != null) {
                    callback.onHandlerCallback(true, "", result);
                }
                return;
            }
            final String userToken = params.getString("userToken");
            final String ticketId = params.getString("ticketId");
            // Saved before the guard check and the face flow, so a start that fails below still
            // leaves this ticket for closeActivityByJS.
            currentTicketId = ticketId;
            PassportLog.log("RN-Sdk", "invoke startRPByJS(***, ***, " + ticketId + ")");

            // Records a start event for scene startRPByJS; the guard failure and each listener
            // outcome below commit a matching result event marked success or fail.
            SpmTracker.getInstance().addSpmB("realman").addSpmC("start")
                    .add("scene_id", "startRPByJS")
                    .commitToCustom();

            //检查无线保镖服务
            if (!hasSecurityBodyComponent()) {
                // Guard failure: code -2 goes to the page as an onIEURPSdkEventListener
                // notification and also straight to the callback as its result, not wrapped in a
                // data field as in the empty-token path.
                JSONObject newRes = new JSONObject(); //错误
                newRes.put("code", -2);
                newRes.put("msg", "扫脸模块启动失败,无线保镖风控组件未完成初始化");

                SpmTracker.getInstance().addSpmB("realman").addSpmC("result")
                        .add("scene_id", "startRPByJS")
                        .add("result", "fail")
                        .add("error_code", -2)
                        .add("error_msg", "扫脸模块启动失败,无线保镖风控组件未完成初始化")
                        .commitToCustom();
                if (webView != null) {
                    WVStandardEventCenter.postNotificationToJS(webView,
                            "onIEURPSdkEventListener", newRes.toJSONString());
                }
                LoginStatTracker.instance.trackEvent("client_error",
                        "SECURITY_GUARD_INIT_ERROR",
                        "扫脸模块启动失败,无线保镖风控组件未完成初始化",
                        false, "startRPByJS");
                if (callback != null) {
                    callback.onHandlerCallback(true, "", newRes);
                }
                // Writes true under wsg_stop_silent_mode in the WSG_SECURITY_GUARD preferences
                // file (mode 0 is Context.MODE_PRIVATE). Any error here is only printed, so the
                // failure reply already sent is unchanged.
                try {
                    Context baseContext = bridgeSource.getContext();
                    SharedPreferences sp = baseContext.getSharedPreferences("WSG_SECURITY_GUARD", 0);
                    sp.edit().putBoolean("wsg_stop_silent_mode", true).apply();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                return;
            }
            Log.d("WSG", "无线保镖完成正常初始化,可以启动扫脸");

            // Starts the face flow with the bridge context and token. The listener delivers the
            // outcome later, on its own schedule, while the callback below answers the bridge
            // right away.
            RPVerify.start(bridgeSource.getContext(), token, new RPEventListener() {
                @Override
                public void onFinish(RPResult auditResult, String s, String s1) {
                    // The listener gets either an RPResult or, when that is null, two raw strings.
                    // Both forms are logged, and the failure branch uses the strings as code and
                    // message in place of the missing result.
                    if (auditResult != null) {
                        PassportLog.log("RN-Sdk", "code:" + auditResult.code + " message:" + auditResult.message);
                    } else {
                        PassportLog.log("RN-Sdk", "code:" + s + " extra:" + s1);
                    }
                    // Only the AUDIT_PASS result counts as a pass; every other value, null
                    // included, goes to the failure branch.
                    if (RPResult.AUDIT_PASS == auditResult) {
                        // With isSync set, the pass is not reported yet. syncTicket runs with the
                        // saved ticketId and userToken, and the page then hears that call's
                        // outcome instead of the face check's alone.
                        if (isSync) {
                            //实名认证通过后同步ticketId
                            SecurityManager.getInstance()
                                    .syncTicket((Activity) bridgeSource.getContext(), ticketId, userToken, new IInternalCallback() {
                                        @Override
                                        public void onDataCallback(String real, String resultMessage) {
                                            //重置实名认证服务
                                            SecurityManager.getInstance().reset();


                                            // SecurityManager has already been reset before this
                                            // reply is built, whatever the sync outcome. When real
                                            // is "SUCCESS" the page gets the face check's own code
                                            // and message. Any other value of real is sent as the
                                            // code, with resultMessage as msg, and is tracked as a
                                            // failure.
                                            JSONObject newRes = new JSONObject();
                                            if (TextUtils.equals(real, "SUCCESS")) {
                                                newRes.put("code", auditResult.code);
                                                newRes.put("msg", auditResult.message);
                                                SpmTracker.getInstance()
                                                        .addSpmB("realman")
                                                        .addSpmC("result")
                                                        .add("scene_id", "startRPByJS")
                                                        .add("result", "success")
                                                        .commitToCustom();
                                            } else {
                                                newRes.put("code", real);
                                                newRes.put("msg", resultMessage);
                                                SpmTracker.getInstance()
                                                        .addSpmB("realman")
                                                        .addSpmC("result")
                                                        .add("scene_id", "startRPByJS")
                                                        .add("result", "fail")
                                                        .add("error_code", real)
                                                        .add("error_msg", resultMessage)
                                                        .commitToCustom();
                                            }

                                            AppLogger.log("BasePassportBridgeHandler", "JS2 rp code: " + newRes.toJSONString());
                                            if (webView != null) {
                                                WVStandardEventCenter.postNotificationToJS(webView,
                                                        "onIEURPSdkEventListener", newRes.toJSONString());
                                            }
                                        }

                                    });
                        } else {
                            // Without isSync the pass is reported at once with the face check's
                            // code and message and tracked as success.
                            JSONObject newRes = new JSONObject();
                            newRes.put("code", auditResult.code);
                            newRes.put("msg", auditResult.message);

                            SpmTracker.getInstance()
                                    .addSpmB("realman")
                                    .addSpmC("result")
                                    .add("scene_id", "startRPByJS")
                                    .add("result", "success")
                                    .commitToCustom();

                            PassportLog.log("BasePassportBridgeHandler", "JS rp code: " + newRes.toJSONString());

                            AppLogger.log("BasePassportBridgeHandler", "JS rp code: " + newRes.toJSONString());
                            if (webView != null) {
                                WVStandardEventCenter.postNotificationToJS(webView,
                                        "onIEURPSdkEventListener", newRes.toJSONString());
                            }
                        }
                    } else {
                        // Code and msg come from the RPResult when there is one, else from the raw
                        // strings s and s1. The tracker always stores the code as a string, so an
                        // RPResult code is converted with String.valueOf.
                        JSONObject newRes = new JSONObject();
                        newRes.put("code", auditResult != null ? auditResult.code : s);
                        newRes.put("msg", auditResult != null ? auditResult.message : s1);

                        SpmTracker.getInstance()
                                .addSpmB("realman")
                                .addSpmC("result")
                                .add("scene_id", "startRPByJS")
                                .add("result", "fail")
                                .add("error_code", auditResult != null ? String.valueOf(auditResult.code) : s)
                                .add("error_msg", auditResult != null ? auditResult.message : s1)
                                .commitToCustom();

                        PassportLog.log("BasePassportBridgeHandler", "JS rp code: " + newRes.toJSONString());
                        if (webView != null) {
                            WVStandardEventCenter.postNotificationToJS(webView,
                                    "onIEURPSdkEventListener", newRes.toJSONString());
                        }
                    }
                }
            });

            // This immediate reply carries no result data. A page that needs the outcome must
            // listen for onIEURPSdkEventListener.
            if (callback != null) {
                callback.onHandlerCallback(true, "", null);
            }
        } catch (Throwable e) {
            // A throw before or during RPVerify.start lands here. The callback reports failure,
            // but no notification is posted and no result event is tracked.
            e.printStackTrace();
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * Leaves silent mode, reinitializes SecurityGuardManager with the application context, then
     * logs and tracks the re-init. A SecException is printed and swallowed, so the caller learns
     * of a failed re-init only because getInterface still returns null afterwards.
     */
    private static void realWSGInitialize() {


        try {
            SecurityGuardManager.setSilentMode(false);
            SecurityGuardManager.getInitializer().initialize(DiablobaseApp.getInstance().getApplicationContext());
            Log.d("WSG", "无线保镖在切换非静默模式,无线保镖重新初始化");
            LoginStatTracker.instance.trackEvent("wsg_initialize", "SECURITY_GUARD_RE_INIT", "无线保镖重新初始化", true, "startRPByJS");
        } catch (SecException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports whether the ISecurityBodyComponent interface can be obtained. Silent mode is
     * switched off first when it is on. If the first lookup returns null, the guard is
     * reinitialized once and the lookup repeated, and the result is whether that second lookup
     * found the interface.
     */
    private boolean hasSecurityBodyComponent() {
        boolean result = false;
        try {
            Log.d("WSG", "无线保镖静默模式：" + SecurityGuardManager.getSilentMode());
            // The mode is checked and switched before getInstance, so the lookups below run with
            // silent mode off.
            if (SecurityGuardManager.getSilentMode()) {
                SecurityGuardManager.setSilentMode(false);
                boolean silentMode2 = SecurityGuardManager.getSilentMode();
                Log.d("WSG", "无线保镖切换静默模式：" + silentMode2);
            }
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(DiablobaseApp.getInstance().getApplicationContext());
            ISecurityBodyComponent iSecurityBodyComponent = securityGuardManager.getInterface(ISecurityBodyComponent.class);
            // Only one retry: if the interface is still null after realWSGInitialize, the method
            // returns false and startRPByJS takes its -2 path.
            if (iSecurityBodyComponent == null) {
                realWSGInitialize();
                iSecurityBodyComponent = securityGuardManager.getInterface(ISecurityBodyComponent.class);
            }
            result = iSecurityBodyComponent != null;
        } catch (Throwable ex) {
            ex.printStackTrace();
            // An error in the check itself counts as available, so startRPByJS goes on to start
            // the face flow. The same wsg_stop_silent_mode preference that the -2 path writes is
            // set here as well.
            result = true;
            try {
                Context baseContext = DiablobaseApp.getInstance().getApplicationContext();
                SharedPreferences sp = baseContext.getSharedPreferences("WSG_SECURITY_GUARD", 0);
                sp.edit().putBoolean("wsg_stop_silent_mode", true).apply();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    private void securityVerify(final IWVBridgeSource bridgeSource, JSONObject params, Callback callback) {
        try {
            // Maps the page's code to a bridge event, with the whole params as JSON text. Example:
            // code "true" fires verifySuccess, while "false", "1" or "True" fire verifyFailed,
            // because the compare is exact. A missing code is null, and calling equals on it
            // throws, so the catch sends a failed reply with no event and no close.
            final String result = params.getString("code");
            final String msg = params.getString("msg");
            final String data = params.getString("data");
            PassportLog.log("RN-Sdk", "invoke securityVerify(" + result + "," + msg + "," + data + ")");

            if (result.equals("true")) {//检测结果成功
                bridgeSource.onBridgeEvent("verifySuccess", params.toJSONString(), null);
            }else {
                bridgeSource.onBridgeEvent("verifyFailed",params.toJSONString(),null);
            }

            // The success reply is sent before close. If close then throws, the catch sends a
            // second reply, this time marked failed.
            if (callback != null) {
                callback.onHandlerCallback(true, "", null);
            }
            //处理完成后直接关闭activity
            bridgeSource.close();
        } catch (Throwable t) {
            t.printStackTrace();
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * 回调业务方
     */
    private void callbackByJS(final IWVBridgeSource bridgeSource, JSONObject params, Callback callback) {
        // Passes code, msg and data unchanged to SecurityManager.onResult; missing keys arrive as
        // null. If anything throws, onResult is still called with "FAILURE", the exception message
        // and an empty data string, so SecurityManager gets a result even on error, and the
        // callback then reports failure.
        try {
            final String result = params.getString("code");
            final String msg = params.getString("msg");
            final String data = params.getString("data");
            PassportLog.log("RN-Sdk", "invoke callbackByJS(" + result + "," + msg + "," + data + ")");

            SecurityManager.getInstance().onResult(result, msg, data);

            if (callback != null) {
                callback.onHandlerCallback(true, "", null);
            }
        } catch (Throwable t1) {
            t1.printStackTrace();
            SecurityManager.getInstance().onResult("FAILURE", t1.getMessage(), "");
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }
    }

    private void closeActivityByJS(final IWVBridgeSource bridgeSource, JSONObject params, Callback callback) {
        // Builds data from currentTicketId. Example: a saved ticket "abc" gives
        // {"ticketId":"abc"}, while a null or empty ticket gives "". The verifyIdentity event and
        // close happen for every code; only the code decides whether SecurityManager also hears
        // the result.
        try {
            final String result = params.getString("code");
            final String msg = params.getString("msg");
            String data = "";
            if (!TextUtils.isEmpty(currentTicketId)) {
                JSONObject jsonData = new JSONObject();
                jsonData.put("ticketId", currentTicketId);
                data = jsonData.toJSONString();
            }
            // Only the exact string "SUCCESS" reaches onResult. Other codes, lowercase forms among
            // them, just fire verifyIdentity and close.
            if (!TextUtils.isEmpty(result) && TextUtils.equals("SUCCESS", result)) {
                SecurityManager.getInstance().onResult(result, msg, data);
            }
            bridgeSource.onBridgeEvent("verifyIdentity", data, null);
            bridgeSource.close();
            PassportLog.log("RN-Sdk", "invoke closeActivityByJS()");
        } catch (Throwable t) {
            // A throw here, for example from close, gives a failed reply without printing a trace.
            // Otherwise the success reply is sent after the page has been closed and the call
            // logged.
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }
        if (callback != null) {
            callback.onHandlerCallback(true, "", null);
        }

    }

    private void startRNByJS(IWVWebView webView, IWVBridgeSource bridgeSource, JSONObject params, final Callback callback) {
        // getInteger and getLong return boxed values that are unboxed into primitives, so a
        // missing windowFeature or gameId throws on unboxing and ends in the failed reply below.
        // The callback is answered only from onFinish or on failure; there is no immediate reply.
        try {
            final String targetBizId = params.getString("targetBizId");
            final String targetSid = params.getString("targetSid");
            final int windowFeature = params.getInteger("windowFeature");
            final String scene = params.getString("scene");
            final long gameId = params.getLong("gameId");
            PassportLog.log("RN-Sdk", "invoke startRNByJS(" + params.toJSONString() + ")");

            final IWVWebView f_webView = webView;

            // Prefers the activity SecurityManager reports as top and falls back to the bridge
            // context only when that is null. startQuickRPByJS uses the opposite order.
            Activity activity = SecurityManager.getInstance().getTopActivity();
            if (activity == null && bridgeSource.getContext() instanceof Activity) {
                activity = (Activity) bridgeSource.getContext();
            }

            // A null activity also fails this test, so the flow starts only on a FragmentActivity,
            // and otherwise the page gets a failed reply.
            if (!(activity instanceof FragmentActivity)) {
                RnrpLog.e("RN-Sdk", "is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }

            SecurityManager.startRNByNative((FragmentActivity) activity, targetBizId, targetSid,
                    windowFeature, scene, gameId, new OnSecurityStateChangeListener() {

                        @Override
                        public void onStart() {
                        }

                        // The reply pairs the boolean state with respInfo's JSON text as msg. The
                        // same object goes to the page as an onIEURNSdkEventListener notification
                        // when a WebView is present, and to the callback as its result.
                        @Override
                        public void onFinish(boolean isSuccess, SecurityRespInfo respInfo) {

                            JSONObject newRes = new JSONObject();
                            newRes.put("state", isSuccess);
                            newRes.put("msg", respInfo.toJSONString());
                            if (f_webView != null) {
                                AppLogger.log("RN-Sdk", "JS rn code: " + newRes.toJSONString());
                                WVStandardEventCenter.postNotificationToJS(f_webView,
                                        "onIEURNSdkEventListener", newRes.toJSONString());
                            }
                            if (callback != null) {
                                callback.onHandlerCallback(true, "", newRes);
                            }
                        }
                    });
        } catch (Throwable e) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }
    }


    private void startRNByNative(IWVWebView webView, IWVBridgeSource bridgeSource, JSONObject params, final Callback callback, boolean isSync) {
        // Works like startRNByJS except that gameId comes from nativeStartGameId and no invocation
        // log is written. The game id is resolved before the FragmentActivity check, so a
        // non-numeric configured id throws and gives a failed reply even when the activity is
        // fine.
        try {
            final String targetBizId = params.getString("targetBizId");
            final String targetSid = params.getString("targetSid");
            final int windowFeature = params.getInteger("windowFeature");
            final String scene = params.getString("scene");
            final long gameId;
            Activity activity = SecurityManager.getInstance().getTopActivity();
            if (activity == null && bridgeSource.getContext() instanceof Activity) {
                activity = (Activity) bridgeSource.getContext();
            }
            // A configured game id overrides whatever the page sent. A page value that is absent
            // becomes 0 instead of throwing as it does in startRNByJS.
            gameId = nativeStartGameId(params);


            final IWVWebView f_webView = webView;

            if (!(activity instanceof FragmentActivity)) {
                RnrpLog.e("RN-Sdk", "is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }

            SecurityManager.startRNByNative((FragmentActivity) activity, targetBizId, targetSid,
                    windowFeature, scene, gameId, new OnSecurityStateChangeListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish(boolean isSuccess, SecurityRespInfo respInfo) {
                            JSONObject newRes = new JSONObject();
                            newRes.put("state", isSuccess);
                            newRes.put("msg", respInfo.toJSONString());
                            if (f_webView != null) {
                                AppLogger.log("RN-Sdk", "JS rn code: " + newRes.toJSONString());
                                WVStandardEventCenter.postNotificationToJS(f_webView,
                                        "onIEURNSdkEventListener", newRes.toJSONString());
                            }
                            if (callback != null) {
                                callback.onHandlerCallback(true, "", newRes);
                            }
                        }
                    });
        } catch (Throwable e) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }

    }

    /** The configured real-name game when the host sets one, else the game the page sent. */
    private static long nativeStartGameId(JSONObject params) {
        String rnGameId = PassportEntry.getContainerConfig().getRnConfig().getGameId();
        // Example: a configured id "1024" returns 1024 whatever the params hold. An empty config
        // falls back to getLongValue, which returns 0 when gameId is absent. A non-numeric config
        // makes Long.parseLong throw NumberFormatException, and the callers catch it.
        return TextUtils.isEmpty(rnGameId) ? params.getLongValue("gameId") : Long.parseLong(rnGameId);
    }

    /**
     * 快实人认证，直接用 token 认证
     */
    private void startQuickRPByJS(final IWVWebView webView, IWVBridgeSource bridgeSource, JSONObject params, final Callback callback) {
        // Reads the key "token", not the "croToken" that startRPByJS uses. An empty token gets the
        // same wrapped data reply as startRPByJS, but here with success false. There is no
        // FragmentActivity check, and the activity found is handed straight to
        // SecurityManager.startQuickRPByNative.
        try {
            String token = params.getString("token");

            if (TextUtils.isEmpty(token)) {
                JSONObject newRes = new JSONObject();
                newRes.put("code", -1);
                newRes.put("msg", "token参数为空");
                PassportLog.log("BasePassportBridgeHandler", "JS rp code: " + newRes.toJSONString());
                JSONObject result = new JSONObject();
                result.put("data", newRes.toJSONString());
                if (callback != null) {
                    callback.onHandlerCallback(false, "", result);
                }
                return;
            }

            PassportLog.log("RN-Sdk", "invoke startQuickRPByJS(***)");

            // The bridge context is preferred when it is an Activity, and the top activity is only
            // the fallback, the reverse of the other start methods.
            Activity activity = null;
            if (bridgeSource.getContext() instanceof Activity) {
                activity = (Activity) bridgeSource.getContext();
            }

            if (activity == null) {
                activity = SecurityManager.getInstance().getTopActivity();
            }

            SecurityManager.startQuickRPByNative(activity, token, new OnSecurityStateChangeListener() {
                @Override
                public void onStart() {
                    PassportLog.log("RN-Sdk", "onStart");
                }

                @Override
                public void onFinish(boolean isSuccess, SecurityRespInfo respInfo) {
                    // The callback is answered only here, with isSuccess and respInfo's code and
                    // message. A null respInfo is reported as failure with code -1 and the
                    // not-completed message. The same object is also posted to
                    // onIEURPSdkEventListener, the channel startRPByJS uses.
                    JSONObject newRes = new JSONObject();
                    if (respInfo != null) {
                        newRes.put("code", respInfo.getCode());
                        newRes.put("msg", respInfo.getMessage());

                        if (callback != null) {
                            callback.onHandlerCallback(isSuccess, "", newRes);
                        }
                    } else {
                        newRes.put("code", -1);
                        newRes.put("msg", "未完成认证");
                        if (callback != null) {
                            callback.onHandlerCallback(false, "", newRes);
                        }
                    }
                    AppLogger.log("BasePassportBridgeHandler", "JS rp code: " + newRes.toJSONString());
                    if (webView != null) {
                        WVStandardEventCenter.postNotificationToJS(webView,
                                "onIEURPSdkEventListener", newRes.toJSONString());
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
        }
    }

    /**
     * 启动RNRP，指明bizId、sceneId
     */
    private void startRNRPByJS(IWVWebView webView, IWVBridgeSource bridgeSource, JSONObject params, final Callback callback) {
        // Unlike startRNRPByNative, the callback is answered with success and no data right after
        // the flow starts. The outcome reaches the page only as an onIEURNRPSdkEventListener
        // notification, so without a WebView it goes nowhere in this handler. Missing
        // windowFeature or gameId throws on unboxing and gets a failed reply.
        try {
            final String targetBizId = params.getString("targetBizId");
            final String targetSid = params.getString("targetSid");
            final int windowFeature = params.getInteger("windowFeature");
            final String scene = params.getString("scene");
            final long gameId = params.getLong("gameId");
            PassportLog.log("RN-Sdk", "invoke startRNRPByJS(" + params.toJSONString() + ")");

            final IWVWebView f_webView = webView;

            // Same activity choice as the other start methods: top activity first, bridge context
            // as fallback, and a FragmentActivity required.
            Activity activity = SecurityManager.getInstance().getTopActivity();
            if (activity == null && bridgeSource.getContext() instanceof Activity) {
                activity = (Activity) bridgeSource.getContext();
            }
            if (!(activity instanceof FragmentActivity)) {
                RnrpLog.e("RN-Sdk", "is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }
            SecurityManager.startRNRPByNative((FragmentActivity) activity, targetBizId, targetSid,
                    windowFeature, scene, gameId, new OnSecurityStateChangeListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish(boolean isSuccess, SecurityRespInfo respInfo) {

                            // The reply carries the boolean state and respInfo's JSON text as msg;
                            // this listener never uses the callback.
                            JSONObject newRes = new JSONObject();
                            newRes.put("state", isSuccess);
                            newRes.put("msg", respInfo.toJSONString());
                            if (f_webView != null) {
                                AppLogger.log("RN-Sdk", "JS rnrp code: " + newRes.toJSONString());
                                WVStandardEventCenter.postNotificationToJS(f_webView,
                                        "onIEURNRPSdkEventListener", newRes.toJSONString());
                            }
                        }
                    });
        } catch (Throwable e) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }

        // Reached only after startRNRPByNative has returned without throwing; the success here
        // means the flow started, not that it passed.
        if (callback != null) {
            callback.onHandlerCallback(true, "", null);
        }
    }


    private void startRNRPByNative(IWVWebView webView, IWVBridgeSource bridgeSource, JSONObject params, final Callback callback, boolean isSync) {
        // Differs from startRNRPByJS in two ways: gameId comes from nativeStartGameId, and the
        // callback is answered only from onFinish, with the same object that is posted to
        // onIEURNRPSdkEventListener.
        try {
            final String targetBizId = params.getString("targetBizId");
            final String targetSid = params.getString("targetSid");
            final int windowFeature = params.getInteger("windowFeature");
            final String scene = params.getString("scene");
            final long gameId;
            Activity activity = SecurityManager.getInstance().getTopActivity();
            if (activity == null && bridgeSource.getContext() instanceof Activity) {
                activity = (Activity) bridgeSource.getContext();
            }
            gameId = nativeStartGameId(params);
            final IWVWebView f_webView = webView;
            if (!(activity instanceof FragmentActivity)) {
                RnrpLog.e("RN-Sdk", "is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }

            SecurityManager.startRNRPByNative((FragmentActivity) activity, targetBizId, targetSid,
                    windowFeature, scene, gameId, new OnSecurityStateChangeListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish(boolean isSuccess, SecurityRespInfo respInfo) {
                            // State and respInfo's JSON text go to both the WebView notification
                            // and the callback result.
                            JSONObject newRes = new JSONObject();
                            newRes.put("state", isSuccess);
                            newRes.put("msg", respInfo.toJSONString());

                            if (f_webView != null) {
                                AppLogger.log("RN-Sdk", "JS rn code: " + newRes.toJSONString());
                                WVStandardEventCenter.postNotificationToJS(f_webView,
                                        "onIEURNRPSdkEventListener", newRes.toJSONString());
                            }
                            if (callback != null) {
                                callback.onHandlerCallback(true, "", newRes);
                            }
                        }
                    });
        } catch (Throwable e) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }

    }

    /**
     * 获取平台信息
     */
    private void getPlatformInfoByJS(IWVBridgeSource bridgeSource, JSONObject params, Callback callback) {
        // Replies with data holding bizId and croStrategy from SecurityManager's config plus the
        // fixed version "1.1.1". The inner object is an org.json one nested inside the fastjson
        // reply. The params are not read. If the config or any lookup throws, the reply is a plain
        // failure with no data.
        try {
            PassportLog.log("RN-Sdk", "invoke getPlatformInfoByJS()");
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("bizId", SecurityManager.getInstance().getConfig().getBizId());
            json.put("croStrategy", SecurityManager.getInstance().getConfig().getCroStrategy());
            json.put("ver", "1.1.1");
            JSONObject object = new JSONObject();
            object.put("data", json);
            if (callback != null) {
                callback.onHandlerCallback(true, "", object);
            }
            return;
        } catch (Throwable t) {
            t.printStackTrace();
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }
    }

    /**
     * 启动RP (Step1)
     */
    private void startRPByNative(IWVWebView webView, IWVBridgeSource bridgeSource, JSONObject params, final Callback callback, boolean isSync) {
        // Starts the first step without a game id. The activity must be a FragmentActivity, found
        // in the same order as the other native starts. The callback is answered only in onFinish.
        // The outcome is posted to onIEURNSdkEventListener, the same channel the RN starts use, so
        // the page cannot tell the two apart by channel.
        try {
            final String targetBizId = params.getString("targetBizId");
            final String targetSid = params.getString("targetSid");
            final int windowFeature = params.getInteger("windowFeature");
            final String scene = params.getString("scene");
            Activity activity = SecurityManager.getInstance().getTopActivity();
            if (activity == null && bridgeSource.getContext() instanceof Activity) {
                activity = (Activity) bridgeSource.getContext();
            }
            final IWVWebView f_webView = webView;
            if (!(activity instanceof FragmentActivity)) {
                RnrpLog.e("RN-Sdk", "is not FrameActivity");
                if (callback != null) {
                    callback.onHandlerCallback(false, "", null);
                }
                return;
            }

            SecurityManager.startRPByNative((FragmentActivity) activity, targetBizId, targetSid,
                    windowFeature, scene, new OnSecurityStateChangeListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish(boolean isSuccess, SecurityRespInfo respInfo) {
                            // Same reply shape as the RN starts: the boolean state, with
                            // respInfo's JSON text as msg.
                            JSONObject newRes = new JSONObject();
                            newRes.put("state", isSuccess);
                            newRes.put("msg", respInfo.toJSONString());
                            if (f_webView != null) {
                                AppLogger.log("RN-Sdk", "JS rn code: " + newRes.toJSONString());
                                WVStandardEventCenter.postNotificationToJS(f_webView,
                                        "onIEURNSdkEventListener", newRes.toJSONString());
                            }

                            if (callback != null) {
                                callback.onHandlerCallback(true, "", newRes);
                            }
                        }

                    });
        } catch (Throwable e) {
            if (callback != null) {
                callback.onHandlerCallback(false, "", null);
            }
            return;
        }
    }

    /**
     * 人脸识别结果校验回调
     */
    private void onVerifyIdCallback(IWVBridgeSource bridgeSource, JSONObject params, Callback callback) {
        // verifyResult 1 fires verifySuccess, and any other number, such as 0 or 2, fires
        // verifyFailed, each with the full params as JSON text. There is no try block, so a
        // missing value throws on unboxing and leaves this method with no reply sent and no close.
        // On the normal path the success reply is sent first and the bridge source is closed after
        // it.
        int verifyResult = params.getInteger("verifyResult");
        if (verifyResult == 1) { //验证成功
            bridgeSource.onBridgeEvent("verifySuccess", params.toJSONString(), null);
        } else {//验证失败
            bridgeSource.onBridgeEvent("verifyFailed", params.toJSONString(), null);
        }
        if (callback != null) {
            callback.onHandlerCallback(true, "", null);
        }
        //处理完成后直接关闭activity
        bridgeSource.close();
    }

}
