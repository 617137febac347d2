// Stand-in for the operator one-tap sign-in SDK (not served by any registry).
package com.mobile.auth.gatewayauth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Operator one-tap sign-in. There is no operator gateway here: the environment check always fails
 * and no masked phone number or token is ever handed out. Results come back on the calling thread as
 * JSON text {"code": ..., "msg": ...}.
 */
public class PhoneNumberAuthHelper {
    public static final String CODE_ENV_UNAVAILABLE = "ENV_UNAVAILABLE";
    public static final String CODE_NO_LICENSE = "NO_LICENSE";

    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();
    private volatile String authSDKInfo;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /** The licence (secret) the app was given for one-tap sign-in. */
    public void setAuthSDKInfo(String info) {
        this.authSDKInfo = info;
        reporter.info("setAuthSDKInfo: " + (info == null || info.isEmpty() ? "empty" : "set"));
    }

    /** Checks whether one-tap sign-in can work on this device; here it never can. */
    public void checkEnvAvailable(int type, TokenResultListener listener) {
        String result = failure();
        reporter.warning("checkEnvAvailable(" + type + "): " + result);
        if (listener != null) {
            listener.onTokenFailed(result);
        }
    }

    /** Asks the operator for the SIM's masked phone number; here there is none to get. */
    public void getLoginMaskPhone(int timeout, OnLoginPhoneListener listener) {
        String result = failure();
        reporter.warning("getLoginMaskPhone(" + timeout + "): " + result);
        if (listener != null) {
            listener.onGetFailed(result);
        }
    }

    private volatile TokenResultListener authListener;

    /** The listener that receives the answers of getLoginToken. */
    public void setAuthListener(TokenResultListener listener) {
        this.authListener = listener;
    }

    /** Asks the operator for a login token of the SIM's number; here none can be had. */
    public void getLoginToken(Context context, int timeout) {
        String result = failure();
        reporter.warning("getLoginToken(" + timeout + "): " + result);
        TokenResultListener listener = authListener;
        if (listener != null) {
            listener.onTokenFailed(result);
        }
    }

    private String failure() {
        boolean licensed = authSDKInfo != null && !authSDKInfo.isEmpty();
        JSONObject json = new JSONObject();
        try {
            json.put("code", licensed ? CODE_ENV_UNAVAILABLE : CODE_NO_LICENSE);
            json.put("msg", licensed ? "no operator gateway: one-tap sign-in is unavailable on this device"
                    : "no licence set (setAuthSDKInfo)");
        } catch (JSONException ignored) {
            // keys and values are plain strings
        }
        return json.toString();
    }
}
