/*
 * Works out the device's current connection type by asking ConnectivityManager for the active
 * network, falling back to Wi-Fi or mobile when none is active. It then adds an extra label and
 * the carrier name to the resulting NetworkState. Both public queries use the application Context
 * from Env. The two system services are looked up once and kept in static fields for later calls.
 */
package cn.gardero.im.common.network.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;

public class NetworkStateManager {

    public static final String NETWORK_STATE_CHANGED = "network_state_changed";

    /**
     * Cached on first use by getNetworkState and reused afterwards.
     */
    private static ConnectivityManager sConnectivityManager;
    private static TelephonyManager sTelephonyManager;

    public static NetworkState getNetworkState() {
        return getNetworkState(Env.getInstance().getApplication());
    }

    /**
     * Creates the single instance on the first call only; later calls do nothing, and the lock
     * stops two threads from both creating one.
     */
    public static synchronized void startListen() {
        if (mInstance == null) {
            mInstance = new NetworkStateManager();
        }
    }

    /**
     * Prefers the network's extra info and uses the subtype name only when that is null.
     */
    private static String getExtra(NetworkInfo info) {
        String extra = info.getExtraInfo();
        if (extra == null) {
            return info.getSubtypeName();
        }
        return extra;
    }

    /**
     * Any failure while classifying falls through to UNAVAILABLE instead of throwing, and every
     * result gets an operator name.
     */
    private static NetworkState getNetworkState(Context context) {
        NetworkState curNetworkState = null;
        NetworkInfo info = null;
        try {
            if (sConnectivityManager == null) {
                sConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            info = sConnectivityManager.getActiveNetworkInfo();
            // With no active network, an available Wi-Fi network is chosen first, then an
            // available mobile one. Otherwise info stays null and the result is UNAVAILABLE.
            if (info == null) {
                NetworkInfo wifiInfo = sConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = sConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiInfo != null && wifiInfo.isAvailable()) {
                    info = wifiInfo;
                } else if (mobileInfo != null && mobileInfo.isAvailable()) {
                    info = mobileInfo;
                }
            }
            if (info != null
                    && info.isConnectedOrConnecting()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    curNetworkState = NetworkState.WIFI;
                } else if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                    curNetworkState = NetworkState.WIFI;
                } else if (info.getSubtype() <= 4) {
                    String proxy = info.getExtraInfo();
                    if (isWapConnection(proxy)) {
                        curNetworkState = NetworkState.NET_2G_WAP;
                    } else {
                        curNetworkState = NetworkState.NET_2G;
                    }
                } else {
                    curNetworkState = NetworkState.NET_3G;
                    // upgrade to 4G when the telephony network type is LTE
                    if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                            .getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                        curNetworkState = NetworkState.NET_4G;
                    }
                }
            }
        } catch (Exception e) {
            // A thrown exception leaves curNetworkState null, which becomes UNAVAILABLE below.
            // info may already be set, so its extra is still applied.
            IMLog.w("IM_SDK", e);
        }
        if (curNetworkState == null) {
            curNetworkState = NetworkState.UNAVAILABLE;
        }
        // The WIFI state always gets the label "wifi". Any other state, including UNAVAILABLE with
        // a disconnected info, takes getExtra(info).
        if (curNetworkState == NetworkState.WIFI) {
            curNetworkState.setExtra("wifi");
        } else if (info != null) {
            curNetworkState.setExtra(getExtra(info));
        }
        if (sTelephonyManager == null) {
            sTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        String operator = null;
        // A failing or empty operator lookup is stored as "unknown", so setOperator never gets
        // null.
        try {
            operator = sTelephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            IMLog.w("IM_SDK", e);
        }
        if (TextUtils.isEmpty(operator)) {
            operator = "unknown";
        }
        curNetworkState.setOperator(operator);
        return curNetworkState;
    }

    private static NetworkStateManager mInstance;

    private NetworkStateManager() {}

    /**
     * True only for a non-null value that contains lowercase "wap". For example, "cmwap" matches
     * and "cmnet" does not.
     */
    private static boolean isWapConnection(String paramNetworkInfo) {
        return paramNetworkInfo != null && paramNetworkInfo.contains("wap");
    }

    /**
     * Runs a full classification on each call and compares the result with UNAVAILABLE.
     */
    public static boolean isNetworkAvailable() {
        return getNetworkState(Env.getInstance().getApplication()) != NetworkState.UNAVAILABLE;
    }
}
